/*
 * Command-line driver that sets up the server configuration from a home and a temporary directory,
 * creates a project, writes two layouts into it and then prints every layout found in the project
 * with its content.
 */
package com.zallador.cis.test;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;

public class TestProjectManager {
 
	public static void main(String[] args) {
		// With any other argument count it only prints usage and does nothing else.
		if(args.length!=2)
		{
			System.out.println("Usage: java TestProjectManager args[0] args[1] where");
			System.out.println("\n\targs[0] -> CIS Home Directory e.g D:\\Devlopment\\HTMLBasedGUI\\src\\webapp");
			System.out.println("\n\targs[1] -> A temporary directory e.g C:\\Temp ");
		}
		else
		{
		    // Configuration is set up here, before any project call is made.
		    System.setProperty("cis.home", args[0]);
			Params.init(args[0], args[1], null);
			CISConfig.initSingleton();
	
			String projectName = "testprojectmanager4";
	
			ProjectManager.createProjectDirectories(projectName);
			ProjectManager.generateLayout(projectName, "desktop", "<page model=\"DummyAdapter\"></page>", true);
			ProjectManager.generateLayout(projectName, "login", "<page model=\"DummyAdapter\"><titlebar></titlebar><pagebody></pagebody></page>", true);
	
			System.out.println("============================================");
			System.out.println("Reading content of project "+projectName);
	
			// Reads back every layout name, then each layout's content, and prints them with their
			// index.
			String[] layouts = ProjectManager.findLayouts(projectName);
			for (int i=0; i<layouts.length; i++) {
				String layout = ProjectManager.findLayout(projectName, layouts[i]);
				System.out.println("["+i+"]: "+layouts[i]+" ==> "+layout);
			}
			System.out.println("============================================");
		}		
	}
}

/* END OF TestProjectManager */
