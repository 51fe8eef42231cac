package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface R extends IInterface {

   void a();
}
