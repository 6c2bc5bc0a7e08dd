/*
 * Stand-in for the server's native library JNfsFtp, which the class
 * com.novell.admin.nfsftp.nativepkg.JNfsFtp loads. The server's state and the facts it reports
 * are plain files in the folder named by the environment variable JNFSFTP_DIR, read at each call:
 *   nlms         loaded module names, one a line
 *   configvol    the NFS configuration volume
 *   shares       the command line shares
 *   nssvolumes   the mounted NSS volumes
 *   ftpcfgfiles  the FTP instances' configuration files
 *   intruders    the FTP intruder list
 *   gateway      the gateway parameters; volume: the gateway volume parameters
 *   exports      "host path ..." a line: the paths that each remote host exports
 *   nisbindings  "domain server" a line: the NIS domains the host is bound to
 *   nispasswd    "user password" a line
 * Lists in an answer are separated by ';', as a reply may not hold a newline.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/wait.h>

#define JNI(name) JNICALL Java_com_novell_admin_nfsftp_nativepkg_JNfsFtp_##name

static const char *path(const char *name)
{
	static char buf[4096];
	const char *dir = getenv("JNFSFTP_DIR");
	snprintf(buf, sizeof buf, "%s/%s", dir ? dir : ".", name);
	return buf;
}

/* The whole file as a string, empty when it is missing; the caller frees it. */
static char *slurp(const char *name)
{
	FILE *f = fopen(path(name), "rb");
	char *text = calloc(1, 1);
	size_t len = 0, n;
	char chunk[4096];
	while (f && (n = fread(chunk, 1, sizeof chunk, f)) > 0)
	{
		text = realloc(text, len + n + 1);
		memcpy(text + len, chunk, n);
		text[len += n] = '\0';
	}
	if (f)
		fclose(f);
	return text;
}

static int spit(const char *name, const char *text)
{
	FILE *f = fopen(path(name), "wb");
	if (!f)
		return -1;
	fputs(text, f);
	return fclose(f) == 0 ? 0 : -1;
}

/* Line breaks become ';', with none at the end. */
static char *joined(char *text)
{
	size_t len;
	for (char *p = text; *p; p++)
		if (*p == '\n' || *p == '\r')
			*p = ';';
	len = strlen(text);
	while (len > 0 && text[len - 1] == ';')
		text[--len] = '\0';
	return text;
}

/* A Java byte array as a string; NULL for null. The caller frees it. */
static char *cstr(JNIEnv *env, jbyteArray bytes)
{
	jsize len;
	char *s;
	if (!bytes)
		return NULL;
	len = (*env)->GetArrayLength(env, bytes);
	s = malloc(len + 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *)s);
	s[len] = '\0';
	return s;
}

/* Frees the string after making a Java byte array of it. */
static jbyteArray jbytes(JNIEnv *env, char *s)
{
	jsize len = strlen(s);
	jbyteArray bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)s);
	free(s);
	return bytes;
}

static void fill(JNIEnv *env, jbyteArray buf, const char *s)
{
	jsize len = strlen(s), max = (*env)->GetArrayLength(env, buf);
	(*env)->SetByteArrayRegion(env, buf, 0, len < max ? len : max, (const jbyte *)s);
}

/* The start of the line whose first word is key, or NULL. */
static char *line(char *text, const char *key)
{
	size_t n = strlen(key);
	for (char *p = text; p && *p; p = strchr(p, '\n'), p = p ? p + 1 : NULL)
		if (strncmp(p, key, n) == 0 && strchr(" \t\r\n", p[n]))
			return p;
	return NULL;
}

/* Drops the lines whose first word is key; nonzero when there was one. */
static int unlist(const char *name, const char *key)
{
	char *text = slurp(name), *p;
	int found = 0;
	while ((p = line(text, key)) != NULL)
	{
		char *end = strchr(p, '\n');
		memmove(p, end ? end + 1 : p + strlen(p), strlen(end ? end + 1 : "") + 1);
		found = 1;
	}
	if (found)
		spit(name, text);
	free(text);
	return found;
}

static void append(const char *name, const char *entry)
{
	FILE *f = fopen(path(name), "ab");
	if (f)
	{
		fprintf(f, "%s\n", entry);
		fclose(f);
	}
}

static int store(JNIEnv *env, const char *name, jbyteArray bytes)
{
	char *text = cstr(env, bytes);
	int ret = spit(name, text);
	free(text);
	return ret;
}

static int shell(JNIEnv *env, jbyteArray cmd)
{
	char *s = cstr(env, cmd);
	int status = system(s);
	free(s);
	return (status != -1 && WIFEXITED(status)) ? WEXITSTATUS(status) : -1;
}

static jbyteArray file(JNIEnv *env, const char *name)
{
	return jbytes(env, joined(slurp(name)));
}

JNIEXPORT jint JNI(isNLMLoaded)(JNIEnv *env, jobject self, jbyteArray nlm)
{
	char *name = cstr(env, nlm), *text = slurp("nlms");
	int loaded = line(text, name) != NULL;
	free(name);
	free(text);
	return loaded;
}

JNIEXPORT jint JNI(loadNLM)(JNIEnv *env, jobject self, jbyteArray nlm)
{
	char *name = cstr(env, nlm);
	unlist("nlms", name);
	append("nlms", name);
	free(name);
	return 1;
}

JNIEXPORT jint JNI(unloadNLM)(JNIEnv *env, jobject self, jbyteArray nlm)
{
	char *name = cstr(env, nlm);
	int found = unlist("nlms", name);
	free(name);
	return found;
}

JNIEXPORT jint JNI(executeCmd)(JNIEnv *env, jobject self, jbyteArray cmd)
{
	return shell(env, cmd) == 0;
}

JNIEXPORT jint JNI(executeConsoleCmd)(JNIEnv *env, jobject self, jbyteArray cmd)
{
	return shell(env, cmd) == 0;
}

JNIEXPORT jint JNI(executeXNfsCmd)(JNIEnv *env, jobject self, jbyteArray cmd)
{
	return shell(env, cmd);
}

JNIEXPORT jbyteArray JNI(getConfigVolName)(JNIEnv *env, jobject self)
{
	return file(env, "configvol");
}

/* VOL:dir\sub and VOL:/dir/sub become /VOL/dir/sub. */
JNIEXPORT jbyteArray JNI(convertPathToUnixNS)(JNIEnv *env, jobject self, jbyteArray pathOld)
{
	char *old = cstr(env, pathOld), *colon = strchr(old, ':'), *rest = colon ? colon + 1 : old;
	char *conv = malloc(strlen(old) + 3), *q = conv;
	if (colon)
	{
		*q++ = '/';
		q += sprintf(q, "%.*s", (int)(colon - old), old);
		if (*rest != '/' && *rest != '\\')
			*q++ = '/';
	}
	for (; *rest; rest++)
		*q++ = (*rest == '\\') ? '/' : *rest;
	*q = '\0';
	free(old);
	return jbytes(env, conv);
}

JNIEXPORT jint JNI(isValidUnixPath)(JNIEnv *env, jobject self, jbyteArray pathOld)
{
	char *p = cstr(env, pathOld);
	int invalid = p[0] != '/';
	free(p);
	return invalid;
}

JNIEXPORT jbyteArray JNI(getCmdLineShares)(JNIEnv *env, jobject self)
{
	return file(env, "shares");
}

JNIEXPORT jint JNI(ftpClearIntruderList)(JNIEnv *env, jobject self)
{
	return spit("intruders", "");
}

JNIEXPORT jbyteArray JNI(getMountedNSSVolumesList)(JNIEnv *env, jobject self)
{
	return file(env, "nssvolumes");
}

JNIEXPORT jint JNI(ftpGetInstanceCount)(JNIEnv *env, jobject self)
{
	char *text = slurp("ftpcfgfiles");
	int count = 0;
	for (char *t = strtok(text, " ;\t\r\n"); t; t = strtok(NULL, " ;\t\r\n"))
		count++;
	free(text);
	return count;
}

JNIEXPORT jbyteArray JNI(ftpGetInstanceCFGFiles)(JNIEnv *env, jobject self)
{
	return file(env, "ftpcfgfiles");
}

JNIEXPORT jbyteArray JNI(ftpGetTimeStamp)(JNIEnv *env, jobject self)
{
	struct stat st;
	char *stamp = calloc(32, 1);
	if (stat(path("ftpcfgfiles"), &st) == 0)
		snprintf(stamp, 32, "%ld", (long)st.st_mtime);
	return jbytes(env, stamp);
}

/* The paths of every exports line of the host, separated by ' '. */
JNIEXPORT jbyteArray JNI(gwyGetRemoteExpList)(JNIEnv *env, jobject self, jbyteArray params)
{
	char *host = cstr(env, params), *text = slurp("exports"), *list = calloc(strlen(text) + 1, 1);
	for (char *p = text, *end; p && *p; p = end ? end + 1 : NULL)
	{
		char *save, *t;
		if ((end = strchr(p, '\n')) != NULL)
			*end = '\0';
		t = strtok_r(p, " \t\r", &save);
		if (t && strcmp(t, host) == 0)
			while ((t = strtok_r(NULL, " \t\r", &save)) != NULL)
				strcat(strcat(list, *list ? " " : ""), t);
	}
	free(host);
	free(text);
	return jbytes(env, list);
}

JNIEXPORT jbyteArray JNI(gwyGetAllGatewayParams)(JNIEnv *env, jobject self)
{
	return file(env, "gateway");
}

JNIEXPORT jint JNI(gwySetGatewayParams)(JNIEnv *env, jobject self, jbyteArray params)
{
	return store(env, "gateway", params);
}

JNIEXPORT jint JNI(gwySetVolumeParams)(JNIEnv *env, jobject self, jbyteArray params)
{
	return store(env, "volume", params);
}

JNIEXPORT jint JNI(nisGetNISBindings)(JNIEnv *env, jobject self, jbyteArray buf)
{
	char *text = joined(slurp("nisbindings"));
	int none = (*text == '\0');
	if (!none)
		fill(env, buf, text);
	free(text);
	return none;
}

static void setPasswd(const char *user, const char *password)
{
	char *entry = malloc(strlen(user) + strlen(password) + 2);
	sprintf(entry, "%s %s", user, password);
	unlist("nispasswd", user);
	append("nispasswd", entry);
	free(entry);
}

JNIEXPORT jint JNI(nisSetPasswd)(JNIEnv *env, jobject self, jbyteArray uname, jbyteArray password)
{
	char *user = cstr(env, uname), *pw = cstr(env, password);
	setPasswd(user, pw);
	free(user);
	free(pw);
	return 0;
}

/* Sets the password when the old one matches the stored one, or none is stored, and writes
 * "domain=0;" for each bound domain into the status. */
JNIEXPORT jint JNI(nisSetPasswdForAllDomains)(JNIEnv *env, jobject self, jbyteArray uname,
                                              jbyteArray oldPasswd, jbyteArray newPasswd, jbyteArray status)
{
	char *user = cstr(env, uname), *old = cstr(env, oldPasswd), *pw = cstr(env, newPasswd);
	char *stored = slurp("nispasswd"), *entry = line(stored, user), *domains = slurp("nisbindings");
	char *report = calloc(strlen(domains) * 4 + 1, 1);
	int ret = 1;
	if (entry)
	{
		entry += strlen(user) + 1;
		entry[strcspn(entry, "\r\n")] = '\0';
	}
	if (!entry || (old && strcmp(old, entry) == 0))
	{
		setPasswd(user, pw ? pw : "");
		for (char *p = domains; p && *p; p = strchr(p, '\n'), p = p ? p + 1 : NULL)
		{
			size_t n = strcspn(p, " \t\r\n");
			if (n > 0)
				sprintf(report + strlen(report), "%.*s=0;", (int)n, p);
		}
		fill(env, status, report);
		ret = 0;
	}
	free(user);
	free(old);
	free(pw);
	free(stored);
	free(domains);
	free(report);
	return ret;
}
