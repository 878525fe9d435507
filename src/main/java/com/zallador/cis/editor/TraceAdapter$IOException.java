package com.zallador.cis.editor;

public class TraceAdapter$IOException
         extends RuntimeException{};
