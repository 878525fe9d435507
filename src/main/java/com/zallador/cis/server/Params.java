/*
 * Holds static path settings for the web application and derives file-system directories and web
 * resource paths from them. init fills the home directory, log directory, temp directory and
 * file-mode flag from servlet settings, and must run before the getters that use them. Before
 * init, the home directory is null, so string concatenation puts the text "null" at the start of
 * derived paths. Application names pass through convertApplicationName, so blank names become
 * "HTMLBasedGUI". Directory lookups first try the routed HTMLBasedGUI directory, then the
 * routed-application map, and fall back to the home directory. Most getters turn ParamsException
 * into null.
 */
package com.zallador.cis.server;

import com.zallador.cis.editor.EditorConfig;
import com.zallador.cis.editor.StyleSheetCreatorConfig;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.util.StringMgmt;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletConfig;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Params {
	private static String s_webAppContextPath;
	private static String s_cisHome;
	private static String s_cisLog;
	private static String s_webAppTempDirectory;
	private static boolean s_isInFileMode = true;
	private static StyleSheetCreatorConfig s_styleSheetCreatorConfig;

	private static String s_routedHTMLBasedGUIDirectory = null;
	/**
	 * Starts as the immutable empty map, so the isEmpty and containsKey checks work before any
	 * routing is configured.
	 */
	public static Map s_routedApplications = Collections.EMPTY_MAP;
	public static boolean s_router2enabled = false;

	public static void setWebAppContextPath(String webAppContextPath) {
		s_webAppContextPath = webAppContextPath;
	}

	/**
	 * A trailing slash is appended, because getApplicationDirectoryName returns this value as a
	 * complete directory.
	 */
	static void setRoutedHTMLBasedGUIDirectory(String routedHTMLBasedGUIDirectory) {
		if (!routedHTMLBasedGUIDirectory.endsWith("/"))
			routedHTMLBasedGUIDirectory += "/";

		s_routedHTMLBasedGUIDirectory = routedHTMLBasedGUIDirectory;
	}

	public static void setRoutedApplicationDirectories(Map routedApplications) {
		s_routedApplications = routedApplications;
	}

	public static String getWebAppContextPath() {
		return s_webAppContextPath;
	}

	/**
	 * The order matters. The temp directory is resolved first, so "TEMP" and a null cisLog can
	 * fall back to it. If that fallback is also null, the log directory falls back to cisHome.
	 * Example: cisLog "REALPATH/logs" with a real path of C:\app becomes "C:/app/logs/". A null
	 * cisHome switches file mode off and uses "/NOT_IN_FILE_MODE/". Both results end with "/".
	 */
	public static void init(String cisHome, String cisLog, ServletConfig sc) {
		try {
			initLog4j();
		} catch (Throwable t) {
		}

		// determine the web application's temp directory, if available
		try {
			// The servlet container stores its temp directory as a File under this standard
			// attribute. If the attribute is missing, the exception is swallowed and the temp
			// directory keeps its earlier value.
			s_webAppTempDirectory =
					((File) sc.getServletContext().getAttribute("javax.servlet.context.tempdir")).getAbsolutePath();
			s_webAppTempDirectory = StringMgmt.replaceInString("\\", "/", s_webAppTempDirectory);
			if (!s_webAppTempDirectory.endsWith("/"))
				s_webAppTempDirectory += "/";
		} catch (Throwable t) {
		}

		if (cisHome != null) {
			if (cisHome.equals("REALPATH")) {
				cisHome = StringMgmt.replaceInString("\\", "/", sc.getServletContext().getRealPath(
						"/"));
			}
		}

		if (cisLog != null) {
			if (cisLog.startsWith("REALPATH")) {
				cisLog =
						StringMgmt.replaceInString("REALPATH", StringMgmt
								.replaceInString("\\", "/", sc.getServletContext().getRealPath(
										"")), cisLog);
			}
		}

		if (cisLog == null || cisLog.equals("TEMP")) {
			cisLog = s_webAppTempDirectory;
		}

		if (cisHome == null) {
			cisHome = "/NOT_IN_FILE_MODE/";
			s_isInFileMode = false;
		} else {
			s_isInFileMode = true;
		}

		if (cisLog == null) {
			cisLog = cisHome;
		}

		if (!cisHome.endsWith("/")) {
			cisHome += "/";
		}

		s_cisHome = cisHome;

		if (!cisLog.endsWith("/")) {
			cisLog += "/";
		}

		s_cisLog = cisLog;

        // check if log directory exists and create it, if not
        FileManager.ensureThatDirectoryExists(s_cisLog);
	}

	public static boolean isInFileMode() {
		return s_isInFileMode;
	}

	public static String getCISDirectoryName() {
		return s_cisHome;
	}

	public static String getCasabacDirectoryName() {
		return getCISDirectoryName();
	}

	/**
	 * Example: a home of "/web/" gives "/web/cis/styles/".
	 */
	public static String getStyleSheetDirectoryWS() {
		try {
			return getCISDirectoryName() + getStyleSheetDirectoryPath();
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getStyleSheetDirectoryPath() {
		return "cis/styles/";
	}

	/**
	 * The stylesheet config is looked up once and cached. A configured directory is prefixed with
	 * the home directory only when relativeToWebContext is exactly "true"; otherwise it is used as
	 * given. Without a configured directory, the result falls back to the home styles directory.
	 */
	public static String getStyleSheetDirectoryNonCISWS() {
		if (s_styleSheetCreatorConfig == null) {
			s_styleSheetCreatorConfig = StyleSheetCreatorConfig.findInstance();
		}

		String dir = s_styleSheetCreatorConfig.getStyleSheetDirectory();

		if (dir != null) {
			if (s_styleSheetCreatorConfig.getRelativeToWebContext() != null
					&& s_styleSheetCreatorConfig.getRelativeToWebContext().equals("true")) {
				dir = getCISDirectoryName() + dir;
			}

			return dir;
		}

		return getStyleSheetDirectoryWS();
	}

	public static String getStyleSheetDirectoryNonCasabacWS() {
		return getStyleSheetDirectoryNonCISWS();
	}

	/**
	 * Counterpart that returns a web path: the configured directory itself if it is relative, null
	 * if it is absolute (since it has no web path), and "cis/styles/" when no directory is
	 * configured.
	 */
	public static String getStyleSheetPathNonCIS() {
		try {
			if (s_styleSheetCreatorConfig == null) {
				s_styleSheetCreatorConfig = StyleSheetCreatorConfig.findInstance();
			}

			String dir = s_styleSheetCreatorConfig.getStyleSheetDirectory();

			if (dir != null) {
				if (s_styleSheetCreatorConfig.getRelativeToWebContext() != null
						&& s_styleSheetCreatorConfig.getRelativeToWebContext().equals("true")) {
					return dir;
				}

				// Return null in case of using an absolute path
				return null;
			}

			return getStyleSheetDirectoryPath();
		} catch (ParamsException pe) {
			return null;
		}
	}

	public static String getStyleSheetPathNonCasabac() {
		return getStyleSheetPathNonCIS();
	}

	/**
	 * Example: with routed map {"App" -> "/srv/"}, "App" gives "/srv/App/". A mapped path that is
	 * null or empty falls through to home + "App/". Only uri + "/" is appended, so mapped paths
	 * need their own trailing separator.
	 */
	public static String getApplicationDirectoryName(String uri) {
		uri = Params.convertApplicationName(uri);

		if (s_routedHTMLBasedGUIDirectory != null && uri.equals("HTMLBasedGUI")) {
			return s_routedHTMLBasedGUIDirectory;
		}

		if (!s_routedApplications.isEmpty() && s_routedApplications.containsKey(uri)) {
			String sPath = (String) s_routedApplications.get(uri);
			if (sPath != null && sPath.length() > 0) {
				return sPath + uri + "/";
			}
		}

		return getCISDirectoryName() + uri + "/";
	}

	public static String getUnroutedApplicationDirectoryName(String uri) {
		try {
			uri = Params.convertApplicationName(uri);
			return getCISDirectoryName() + uri + "/";
		} catch (ParamsException pe) {
			return null;
		}
	}

	public static boolean hasRoutedApplications() {
		return !s_routedApplications.isEmpty();
	}

	/**
	 * Checks the name as given, without mapping blank names. A map key whose path is empty still
	 * counts as routed here, although getApplicationDirectoryName then uses the home directory for
	 * it.
	 */
	public static boolean isRoutedApplication(String uri) {
		if (s_routedHTMLBasedGUIDirectory != null && uri.equals("HTMLBasedGUI")) {
			return true;
		}

		if (!s_routedApplications.isEmpty() && s_routedApplications.containsKey(uri)) {
			return true;
		}

		return false;
	}

	/**
	 * Builds a web path instead of a file path, so routing never applies. Example: a null name
	 * gives "/HTMLBasedGUI/".
	 */
	public static String getApplicationResourcePath(String uri) {
		try {
			uri = Params.convertApplicationName(uri);
			return "/" + uri + "/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getAccessPathDirectoryName(String applicationName) {
		try {
			applicationName = Params.convertApplicationName(applicationName);
			return getApplicationDirectoryName(applicationName) + "accesspath/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getUnroutedAccessPathDirectoryName(String applicationName) {
		try {
			applicationName = Params.convertApplicationName(applicationName);
			return getUnroutedApplicationDirectoryName(applicationName)
					+ "accesspath/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getAccessPathResourcePath(String applicationName) {
		try {
			applicationName = Params.convertApplicationName(applicationName);
			return getApplicationResourcePath(applicationName) + "accesspath/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getLogDirectoryName() {
		return s_cisLog;
	}

	public static void setLogDirectoryName(String logDirectoryName) {
		s_cisLog = logDirectoryName;
	}

	public static String getLayoutDirectoryName(String applicationName, boolean withSlash) {
		try {
			return doGetLayoutDirectoryName(applicationName, withSlash, false);
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getUnroutedLayoutDirectoryName(String applicationName, boolean withSlash) {
		try {
			return doGetLayoutDirectoryName(applicationName, withSlash, true);
		} catch (ParamsException e) {
			return null;
		}
	}

	/**
	 * Root logger output goes to the console, and only FATAL messages get through.
	 */
	private static void initLog4j() {
		try {
			// root logger gets a console appender that only shows fatal messages
			final ConsoleAppender appender = new ConsoleAppender();
			appender.setLayout(new PatternLayout("%d [%p|%c|%C{1}] %m%n"));
			appender.setThreshold(Level.FATAL);
			appender.activateOptions();
			Logger.getRootLogger().addAppender(appender);
		} catch (ParamsException e) {
		}
	}

	/**
	 * If the application's EditorConfig has an empty layout directory, the result is the
	 * application directory plus "xml", either routed or unrouted. A configured directory is
	 * returned as is, and gets a trailing slash only when withSlash is true.
	 */
	private static String doGetLayoutDirectoryName(String applicationName, boolean withSlash, boolean unrouted) {
		try {
			applicationName = Params.convertApplicationName(applicationName);

			EditorConfig editorConfig = EditorConfig.findInstance(applicationName);
			String directoryName = editorConfig.getLayoutDir();

			if (directoryName == null || directoryName.equals("")) {
				String appDirectory;
				if (unrouted) {
					appDirectory = getUnroutedApplicationDirectoryName(applicationName);
				} else {
					appDirectory = getApplicationDirectoryName(applicationName);
				}

				if (withSlash) {
					return appDirectory + "xml/";
				}

				return appDirectory + "xml";

			}

			if (withSlash) {
				if (!directoryName.endsWith("/")) {
					directoryName += "/";
				}

			}

			return directoryName;
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getStylesDirectoryName(String applicationName, boolean withSlash) {
		try {
			applicationName = Params.convertApplicationName(applicationName);

			if (withSlash) {
				return getApplicationDirectoryName(applicationName) + "styles/";
			}

			return getApplicationDirectoryName(applicationName) + "styles";

		} catch (ParamsException e) {
			return null;
		}
	}

	/**
	 * Unlike the directory variant, a configured layout directory always gets a trailing slash
	 * here.
	 */
	public static String getLayoutResourcePath(String applicationName) {
		try {
			applicationName = Params.convertApplicationName(applicationName);

			EditorConfig editorConfig = EditorConfig.findInstance(applicationName);
			String directoryName = editorConfig.getLayoutDir();

			if (directoryName == null || directoryName.equals("")) {
				return getApplicationResourcePath(applicationName) + "xml/";
			}

			if (!directoryName.endsWith("/")) {
				directoryName += "/";
			}

			return directoryName;
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getReportResourcePath(String applicationName) {
		try {
			applicationName = Params.convertApplicationName(applicationName);
			return getApplicationResourcePath(applicationName) + "report/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getWebDirectoryNameWS(String uri) {
		try {
			uri = Params.convertApplicationName(uri);
			return getApplicationDirectoryName(uri);
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getWebResourcePathWS(String uri) {
		try {
			uri = Params.convertApplicationName(uri);
			return getApplicationResourcePath(uri);
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getPersonalizationDirectoryName(String uri) {
		try {
			return getApplicationDirectoryName(uri) + "pers/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getTempDirectoryName() {
		try {
			return getCISDirectoryName() + "cis/temp/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getWebappTempDirectoryName() {
		return s_webAppTempDirectory;
	}

	public static String getTempResourcePath() {
		return "/cis/temp/";
	}

	public static String getConfigDirectoryWS() {
		try {
			return getCISDirectoryName() + "cis/config/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getConfigResourcePath() {
		return "/cis/config/";
	}

	public static String getUIUpdatePath() {
		try {
			return getCISDirectoryName() + "/_uiupdates/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getLisenceKeyPath() {
		try {
			return getCISDirectoryName() + "/cis/licensekey/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getReadmePath() {
		try {
			return getCISDirectoryName() + "/cis/readme/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getMultiLanguageDirectoryWS(String uri) {
		try {
			uri = Params.convertApplicationName(uri);
			return getApplicationDirectoryName(uri) + "multilanguage/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getMultiLanguageResourcePath(String uri) {
		try {
			uri = Params.convertApplicationName(uri);
			return getApplicationResourcePath(uri) + "multilanguage/";
		} catch (ParamsException e) {
			return null;
		}
	}

	/**
	 * Returns null when no RTF server directory is configured; otherwise the value is returned
	 * with a trailing slash added only if it lacks one.
	 */
	public static String getRTFServerDirectoryWS() {
		try {
			final String rtfServerDirectory = CISConfig.getInstance().getRTFServerDirectory();
			if (rtfServerDirectory == null)
				return null;
			if (rtfServerDirectory.endsWith("/")) {
				return rtfServerDirectory;
			}
			return rtfServerDirectory + "/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getXMLDataDirectoryWS(String uri) {
		try {
			uri = convertApplicationName(uri);
			return getApplicationDirectoryName(uri) + "xmldata/";
		} catch (ParamsException e) {
			return null;
		}
	}

	public static String getXMLDataResourcePath(String uri) {
		try {
			uri = convertApplicationName(uri);
			return getApplicationResourcePath(uri) + "xmldata/";
		} catch (ParamsException e) {
			return null;
		}
	}

	/**
	 * Removes the first plusSign followed by "+". Example: "A$+B" with plusSign "$": index 1, end
	 * 2, giving "A" + "B" = "AB". Names without that sequence are returned unchanged.
	 */
	public static String javaClassName2XMLDataName(String className, String plusSign) {
		try {
			if (className == null)
				return null;

			int index = className.indexOf(plusSign + "+");

			if (index < 0)
				return className;

			int nPlusSignLen = plusSign.length();
			int end = index + nPlusSignLen;

			return className.substring(0, index) + className.substring(end + 1, className.length());
		} catch (ParamsException e) {
			return null;
		}
	}

	/**
	 * Null, empty and whitespace-only names all map to "HTMLBasedGUI"; other names are returned
	 * untrimmed.
	 */
	private static String convertApplicationName(String s) {
		if (s == null || s.trim().length() == 0)
			return "HTMLBasedGUI";

		return s;
	}
}
