/*
 * Orders cell addresses by Manhattan distance from a fixed origin, summing the absolute
 * differences of b() and of a(). The reloader uses this to sort cached pictures nearest first;
 * equal distances compare as equal.
 */
package com.qo.android.quicksheet.cell;

import org.apache.poi.ss.util.a;

import java.util.Comparator;

final class DistanceComparator implements Comparator
{
    private final a origin;
    
    DistanceComparator(a origin)
    {
        this.origin = origin;
    }
    
    private int manhattanDistance(a a1, a a2)
    {
        return Math.abs(a1.b() - a2.b()) + Math.abs(a1.a() - a2.a()); 
    }
    
    public int compareDistance(a ca1, a ca2)
    {
        int d1 = manhattanDistance(ca1, origin);
        int d2 = manhattanDistance(ca2, origin);
        
        return d1 - d2;
    }

    @Override
    public int compare(Object arg0, Object arg1)
    {
        return compareDistance((a) arg0, (a) arg1);
    }
}
