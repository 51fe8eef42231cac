/*
 * Declares one accessor that returns a list of Participant; Invitation extends this interface.
 */
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;

public abstract interface f
{
  public abstract ArrayList<Participant> a_7();
}
