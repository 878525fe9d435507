package com.zallador.cis.popups;

public class PopupWizardModel$ParseException extends RuntimeException {}
