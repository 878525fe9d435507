package com.zallador.cis.zzz;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * This class connects to the CIS server via HTTP to start a session for a model,
 * reads the whole response from the HTML page and prints it out on System.out.
 * Compile it, start it as a java program and verify the result in the console. 
 */
public class TestHttp {

	public static void main(String[] args) {
		try {
			// build the connection string to establish a connection; the address of the web
			// application can be passed as argument
			String host = (args.length > 0 ? args[0] : "http://localhost:8080/cis") + "/servlet/Connector";
			String XMLString = "<init processid='12345' modelid='12345' modelname='com.zallador.cis.zzz.EmptyModel' pageurl='/HTMLBasedGUI/empty.html'></init>";
			// The XML is URL-encoded because it is sent as a form parameter and holds spaces,
			// quotes and angle brackets; the Connector takes the session id as parameter SESSIONID.
			String encodedXMLString = URLEncoder.encode(XMLString);
			String url = "SESSIONID=12345&XML=" + encodedXMLString;
		
			// now connect to the server
			URL urlObject = new URL(host);
			System.out.println("Establishing connection");
			URLConnection connection = urlObject.openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(url.getBytes("UTF-8"));
			BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			StringBuffer htmlPage = new StringBuffer();
			String line = null;
			// readLine drops line breaks, so the page is printed as one line.
			while ((line = rd.readLine()) != null) {
				htmlPage.append(line);
			}
			// print out the HTML <code> with the XML data 
			System.out.println(htmlPage.toString());
			
			// The reader is closed only on success; after an exception the stack trace is printed
			// and the stream is left open.
			rd.close();
		} catch (Throwable th) {
			th.printStackTrace(); 
		}
	}

}
