package com.soldanor.protocol;

import com.soldanor.init.Logger;
import com.soldanor.net.server.Notifier;
import com.soldanor.protocol.subscription.Subscription;
import com.soldanor.session.control.StateQuery;

class FlagCondition implements Condition {

    private final int kind;
    private final boolean expected;

    public static ConditionType conditionOne = createCondition(1);
    public static ConditionType conditionTwo = createCondition(2);
    public static ConditionType conditionThree = createCondition(3);
    public static ConditionType conditionFour = createCondition(4);
    public static ConditionType conditionFive = createCondition(5);
    public static ConditionType conditionSix = createCondition(6);
    public static ConditionType conditionSeven = createCondition(7);
    public static ConditionType conditionEight = createCondition(8);
    
    public FlagCondition(int kind, boolean expected)
    {
        this.kind = kind;
        this.expected = expected;
    }

    @Override
    public boolean matches(DataProvider dataprovider, Notifier notifier, ProviderRegistry dataeventsource, StateQuery trafficcontrol, Logger log)
        throws NullPointerException
    {
        boolean flag = false;
        try
        {
            switch(kind)
            {
            case 1: // '\001'
                flag = dataeventsource.isInitialized() == expected;
                break;

            case 2: // '\002'
                if(dataeventsource instanceof Subscription)
                {
                    Subscription subscription = (Subscription)dataeventsource;
                    flag = subscription.getConfiguration().isEnabled() == expected;
                }
                break;

            case 3: // '\003'
                flag = dataeventsource.isActive() == expected;
                break;

            case 4: // '\004'
                flag = notifier.getStatus().active == expected;
                break;

            case 5: // '\005'
                flag = trafficcontrol.isPaused() == expected;
                break;

            case 6: // '\006'
                flag = dataprovider.isStarted() == expected;
                break;

            case 7: // '\007'
                flag = dataprovider.isConfigured() == expected;
                break;

            case 8: // '\b'
                flag = trafficcontrol.isStopped() == expected;
                break;
            }
        }
        catch(NullPointerException nullpointerexception)
        {
            throw nullpointerexception;
        }
        return flag;
    }

    private static ConditionType createCondition(int i)
    {
        return new IndexedConditionType(i);
    }
}
