package com.zallador.cis.editor;

public class SubNodeInfo$ParseException
         extends RuntimeException{};
