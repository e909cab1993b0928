/*
 * Holds whether a bank card is bound, plus its bank, card number and holder's real name, each with
 * a getter and a setter.
 */
package com.lansavik.riderside.jyg_riderside.bean;

import java.io.Serializable;

/**
 * 绑定的银行卡
 */
public class BankCard implements Serializable {
    /**
     * Stays false until setBind is called. No serialVersionUID is declared, so changing these
     * fields changes the derived serialization id.
     */
    private boolean bind;
    private String bank;
    private String cardnum;
    private String realname;

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
