package com.zallador.cis.popups;

public class PopupDBQueryVariantInfoPropertiesModel$Exception extends RuntimeException
{
}
