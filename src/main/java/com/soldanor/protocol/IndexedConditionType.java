package com.soldanor.protocol;

/**
 * A condition kind known by its number, tested by {@link FlagCondition}.
 */
class IndexedConditionType implements ConditionType {

    private final int kind;

    IndexedConditionType(int kind) {
        this.kind = kind;
    }

    @Override
    public Condition create(boolean expected) {
        return new FlagCondition(kind, expected);
    }
}
