package com.zallador.cis.editor;

public class TextAdapter$ParseException
         extends RuntimeException{};
