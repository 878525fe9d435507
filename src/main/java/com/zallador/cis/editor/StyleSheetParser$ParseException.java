package com.zallador.cis.editor;

public class StyleSheetParser$ParseException
         extends RuntimeException{};
