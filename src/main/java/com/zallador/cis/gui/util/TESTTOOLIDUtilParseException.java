package com.zallador.cis.gui.util;
