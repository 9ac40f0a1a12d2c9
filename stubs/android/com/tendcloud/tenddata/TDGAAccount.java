/* Stand-in for TalkingData's account (see TalkingDataGA): records what it is given. */
package com.tendcloud.tenddata;

/**
 * Calls only append lines to TalkingDataGA.events, each with the account id; nothing reaches
 * TalkingData.
 */
public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("setAccountType " + accountId + " " + type);
    }

    public void setAccountName(String name) {
        TalkingDataGA.record("setAccountName " + accountId + " " + name);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("setLevel " + accountId + " " + level);
    }

    public void setGameServer(String server) {
        TalkingDataGA.record("setGameServer " + accountId + " " + server);
    }
}
