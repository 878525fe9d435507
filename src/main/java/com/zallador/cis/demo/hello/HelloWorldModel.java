/*
 * Holds a name and turns it into a greeting. setName stores the name, and sayHello builds the
 * result that getResult returns. For a blank name, sayHello reports an error instead and keeps the
 * old result.
 */
package com.zallador.cis.demo.hello;

import com.zallador.cis.server.Adapter;

public class HelloWorldModel extends Adapter
{
    String m_name;
    String m_result;

    public void setName( String name )
    {
        try
        {
            m_name = name ;
        }
        catch( HelloWorldModelException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    public String getName()
    {
        return m_name;
    }

    public String getResult()
    {
        return m_result;
    }

    public void sayHello()
    {
        try 
        {
            if ( m_name == null || m_name.trim().length() == 0 )
            {
                outputMessage( MT_ERROR,
                    replaceLiteral( MLMSG, "HelloWorldModel.msg1" ) );
                return;
            }
            // A name of only spaces has already returned above, and any other name is used
            // untrimmed, so "Ann" yields "Hello world, Ann!".
            m_result = "Hello world, " + m_name + "!" ;
        }
        catch( HelloWorldModelException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }
}
