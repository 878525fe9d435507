/*
 * Stand-in for the licence library of the product's maker (com.zallador.license), which no
 * registry serves. It holds only the members the project calls. No licence can be had from it:
 * every check refuses.
 */
package com.zallador.license;

/**
 * Creates the protector that checks the licence of a web application.
 */
public class ProtectionFactory
{
	/**
	 * @param webAppContextPath context path of the web application to be checked
	 * @param callback the caller's object that receives the licence texts
	 */
	public static Protector create(String webAppContextPath, Object callback)
	{
		return new Protector(webAppContextPath);
	}
}
