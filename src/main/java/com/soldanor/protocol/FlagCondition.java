/*
 * Tests one boolean state flag against an expected value. The flag comes from the registry, the
 * notifier, the session state or the data provider, and an integer kind from 1 to 8 picks which
 * one. The static ConditionType fields wrap the same kinds through IndexedConditionType, and
 * matches switches on the kind to call the one accessor that kind names.
 */
package com.soldanor.protocol;

import com.soldanor.init.Logger;
import com.soldanor.net.server.Notifier;
import com.soldanor.protocol.subscription.Subscription;
import com.soldanor.session.control.StateQuery;

class FlagCondition implements Condition {

    /**
     * Selects the case in matches. A value outside 1 to 8 matches no case, so matches returns
     * false.
     */
    private final int kind;
    /**
     * Each case compares its flag with this value, so false makes the condition hold when the flag
     * is off.
     */
    private final boolean expected;

    /**
     * Each constant's number is the same as a case label in matches. For example, sourceActive is
     * 3, which reads registry.isActive().
     */
    public static ConditionType sourceInitialized = createCondition(1);
    public static ConditionType subscriptionEnabled = createCondition(2);
    public static ConditionType sourceActive = createCondition(3);
    public static ConditionType notifierActive = createCondition(4);
    public static ConditionType paused = createCondition(5);
    public static ConditionType providerStarted = createCondition(6);
    public static ConditionType providerConfigured = createCondition(7);
    public static ConditionType stopped = createCondition(8);
    
    public FlagCondition(int kind, boolean expected)
    {
        this.kind = kind;
        this.expected = expected;
    }

    @Override
    public boolean matches(DataProvider dataProvider, Notifier notifier, ProviderRegistry registry, StateQuery state, Logger log)
        throws NullPointerException
    {
        boolean flag = false;
        try
        {
            switch(kind)
            {
            case 1:
                flag = registry.isInitialized() == expected;
                break;

            case 2:
                // A registry that is not a Subscription leaves flag false, whatever expected is.
                if(registry instanceof Subscription)
                {
                    Subscription subscription = (Subscription)registry;
                    flag = subscription.getConfiguration().isEnabled() == expected;
                }
                break;

            case 3:
                flag = registry.isActive() == expected;
                break;

            case 4:
                flag = notifier.getStatus().active == expected;
                break;

            case 5:
                flag = state.isPaused() == expected;
                break;

            case 6:
                flag = dataProvider.isStarted() == expected;
                break;

            case 7:
                flag = dataProvider.isConfigured() == expected;
                break;

            case 8:
                flag = state.isStopped() == expected;
                break;
            }
        }
        catch(NullPointerException nullpointerexception)
        {
            // Dereferencing a null argument that the chosen case needs throws
            // NullPointerException, and it is rethrown unchanged to the caller.
            throw nullpointerexception;
        }
        return flag;
    }

    /**
     * Maps a kind number to a ConditionType for the static fields above.
     */
    private static ConditionType createCondition(int kind)
    {
        return new IndexedConditionType(kind);
    }
}
