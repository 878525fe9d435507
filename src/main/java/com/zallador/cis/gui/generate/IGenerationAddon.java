package com.zallador.cis.gui.generate;

/**
 * Addon which runs along with each HTML generation of a project's layout (registered in the
 * CIS configuration, created by the GenerationAddonFactory).
 */
public interface IGenerationAddon
{
	/**
	 * Receives the CIS home, project and layout of the generation, plus the generator itself.
	 */
	public void init(String cisHome, String project, String layout, boolean previewOnly, HTMLGenerator htmlGenerator);

	public void startDocument();

	public void endDocument();

	public void startRepeat();

	public void endRepeat();
}
