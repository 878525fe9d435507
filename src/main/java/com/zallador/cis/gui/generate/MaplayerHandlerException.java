/*
 * Unchecked exception caught in MAPLAYERHandler's generation methods; it is built without a
 * message.
 */
package com.zallador.cis.gui.generate;

public class MaplayerHandlerException extends RuntimeException
{
	
	public MaplayerHandlerException()
	{
	}
}
