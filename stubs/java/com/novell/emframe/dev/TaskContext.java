package com.novell.emframe.dev;

/**
 * Stand-in for what the management framework hands a plug-in for its logged-in user.
 */
public class TaskContext
{
	private final AuthenticationBroker broker;

	public TaskContext(String userName, String password)
	{
		broker = new AuthenticationBroker(userName, password);
	} // end of constructor

	public AuthenticationBroker getAuthenticationBroker()
	{
		return broker;
	} // end of method getAuthenticationBroker()
} // end of class TaskContext
