package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

/**
 * Utility class that converts HTML layout code into adapter java code.
*/
public class CodeAssistantUtil {

    /**
     * Generates adapter java code for the given HTML code.
     * The method uses the template file "adapterTemplate.java" from the config directory; the generated
     * code is inserted after the first template line containing an opening brace.
     * The method returns null if a CodeAssistantUtilIOException occurs.
     * @param HTML Html Code as String
     * @param packageAndClassName Package and Classname of the adapter. The className is used to replace
     *        the pattern "$$className$$" of the template.
     * @param gcd6 adapter that builds the generated code
     */ 
    public static String generateAdapterCode(String HTML, String packageAndClassName, EditorViewCoding6Adapter gcd6) {
        try { 
            boolean isFirst = true;
            // read template text for later use
            String templateFilename = Params.getConfigDirectoryWS() + "/" + "adapterTemplate.java";
            // Template lines are read first; if this throws, nothing is parsed or generated and
            // the caller gets null only for CodeAssistantUtilIOException, any other exception
            // propagates.
            String[] lines = FileManager.readTextFileIntoStringsDEFENCODING( templateFilename, true );
            // collects the template lines together with the generated code
            StringBuffer result = new StringBuffer();
            
            // parse html code
            HTMLGenerator hgen = new HTMLGenerator();
            hgen.generateHTML( HTML );
            Protocol eprot = hgen.getProtocol();
            // build properties and methods from the protocol
            gcd6.isFirstTime = false;
            gcd6.buildProperties( eprot );
            gcd6.buildMethods( eprot );
            gcd6.onGenerateCodeFirstTime();
            // read the generator result without carriage returns and trailing line breaks
            String generCode = StringMgmt.replaceInString("\r", "", gcd6.getGeneratedCode());
            // Every trailing newline is dropped so the insertion below controls the spacing
            // exactly; "a\n\n" becomes "a".
            while(generCode.endsWith("\n"))
                generCode = generCode.substring(0, generCode.length()-1);
            // split package name and class name
            String packageName = null;
            // Only the last dot separates package from class: "x.y.Foo" gives package "x.y" and
            // class "Foo"; without a dot no package line is added.
            if (packageAndClassName.indexOf(".") >= 0) {
                packageName = packageAndClassName.substring(0,packageAndClassName.lastIndexOf("."));
                packageAndClassName = packageAndClassName.substring(packageAndClassName.lastIndexOf(".")+1,packageAndClassName.length());
            }
            // prepend the package declaration to the template if a package is given
            String[] textLines = lines;
            if (packageName != null) {
                // The package line already ends in "\n"; it is copied like any other template
                // line, so the output gets one blank line after it.
                textLines = new String[lines.length+1];
                textLines[0] = "package "+packageName+";\n";
                for (int i = 0;i<lines.length;i++) textLines[i+1] = lines[i];
            }
            for (int i=0; i<textLines.length; i++) {
                // insert the generated code after the first line containing an opening brace
                if (textLines[i].indexOf("{")>=0 && isFirst) {
                    isFirst = false;
                    // This line gets no newline of its own: the generated block supplies one
                    // before and after, and if the code is empty the next template line follows
                    // directly.
                    result.append(textLines[i].toString());
                    // if the generatorResult contains any code (getGeneratedCode() could 
                    // return an empty String), then append it to the result
                    if (generCode.trim().length() != 0) {
                        result.append("\n");
                        result.append(generCode);
                        result.append("\n");
                    }
                } else {
                    result.append(textLines[i].toString());            
                    result.append("\n");
                }
            }
            // return String with replaced classname
            return StringMgmt.replaceInString("$$className$$", packageAndClassName, result.toString() );
        } catch (CodeAssistantUtilIOException e) { return null;}
    }
}
