package com.zallador.cis.server;
