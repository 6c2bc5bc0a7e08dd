package com.novell.emframe.dev;

/**
 * Stand-in for what the management framework hands a plug-in for its logged-in user.
 */
public class ManagementServiceSet
{
	private final AuthenticationBroker broker;

	public ManagementServiceSet(String userName, String password)
	{
		broker = new AuthenticationBroker(userName, password);
	} // end of constructor

	public AuthenticationBroker getAuthenticationBroker()
	{
		return broker;
	} // end of method getAuthenticationBroker()
} // end of class ManagementServiceSet
