package com.draleza.fun_iki.funikisdk;

parcelable FunikiDeviceInfo;
