package com.zallador.cis.editor;

public class TextPopupAdapter$ParseException
         extends RuntimeException{};
