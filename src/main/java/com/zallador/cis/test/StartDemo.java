/*
 * Servlet init handler that writes a fixed start message five times to standard output in init and
 * a fixed destroy message five times in destroy. It keeps no state, so the two calls share
 * nothing.
 */
package com.zallador.cis.test;

public class StartDemo implements com.zallador.cis.server.IServletInitHandler {
 
 	/**
 	 * Produces only console output; nothing else is set up for the servlet.
 	 */
 	@Override
 	public void init(javax.servlet.ServletConfig servletConfig) {
// KEEP-BLOCK StartDemo init
 
		System.out.println("StartDemo: started!");
		System.out.println("StartDemo: started!");
		System.out.println("StartDemo: started!");
		System.out.println("StartDemo: started!");
		System.out.println("StartDemo: started!");
		
//END-KEEP-BLOCK
	}
 
 
	@Override
	public void destroy() {
// KEEP-BLOCK StartDemo destroy
 		
 		System.out.println("StartDemo: destroyed!");
		System.out.println("StartDemo: destroyed!");
		System.out.println("StartDemo: destroyed!");
		System.out.println("StartDemo: destroyed!");
		System.out.println("StartDemo: destroyed!");
		
//END-KEEP-BLOCK
	}
 	
}

/* END OF StartDemo */
