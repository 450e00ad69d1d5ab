/*
 * Pairs a found flag with a chat id, both set by the constructor.
 */
package com.dalbefen.signalapp.netwifi;

public class ChatNodeLookup
{

    public boolean found;
    public int chatId;
    public ChatNodeLookup(boolean con, int id)
    {
        found=con;
        chatId=id;
    }

}
