/*
 * Holds one CallbackHandle, passed through Preconditions.checkNotNull when built, and returns it
 * unchanged from a().
 */
package com.google.android.gms.maps.model;

import unnamed.CallbackHandle;
import unnamed.Preconditions;

/**
 * Wraps a CallbackHandle.
 */

public final class a
{

  private final CallbackHandle a;

	a(final CallbackHandle delegate)
	{
		this.a = (CallbackHandle) Preconditions.checkNotNull(delegate);
	}

	public CallbackHandle a()
	{
		return a;
	}
}
