package com.novell.service.security;

/**
 * Stand-in for the client's source of identities that take a password.
 */
public interface PasswordIdentityFactory
{
	Object getPasswordIdentityInstance();
} // end of interface PasswordIdentityFactory
