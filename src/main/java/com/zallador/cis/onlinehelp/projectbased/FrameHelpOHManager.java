package com.zallador.cis.onlinehelp.projectbased;

/**
 * Default online help manager: the help page of a topic is the project based page
 * /&lt;application&gt;/help/&lt;language&gt;/&lt;topic&gt;, which the client shows in its help frame.
 */
public class FrameHelpOHManager extends OHManager
{
}
