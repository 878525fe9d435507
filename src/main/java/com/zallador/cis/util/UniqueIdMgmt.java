package com.zallador.cis.util;

import java.util.Date;
import java.util.Random;

public class UniqueIdMgmt
{
    private static Random s_random;
    private static long   s_sessionUniqueId;

    static
    {
	try
	{
	    s_random          = new Random ();
	    s_sessionUniqueId = 0;
	}
	catch(UniqueIdMgmtException ex)
	{
	}
    }


    /**
     * Create a pseudo guid
     *
     */
    public static String createPseudoGUID()
    {
	// The id is the millisecond time followed by a non-negative random long, concatenated with no
	// separator.
	long time   = new Date().getTime();
	long random = s_random.nextLong();
       
	// Long.MIN_VALUE stays negative after negation, so a leading minus can still appear.
	if (random < 0)
	{
	    random = random * -1;
	}
       
	return (time + "" + random);
    }    



    /**
     * Return session-unique id
     *
     */
    public static synchronized long createSessionUniqueId()
    {
	try
	{
	    // The counter is static and guarded by the class lock; it starts at 0, so the first id is 1.
	    s_sessionUniqueId++;
     
	    return (s_sessionUniqueId);
	}
	catch(UniqueIdMgmtException ex)
	{
	    return (0);
	}
    }

}
