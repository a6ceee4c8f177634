/*
 * Empty abstract base class that AccountFundStore extends.
 */
package cn.cydevex.reader.model.account;

public abstract class AccountFundBase {
}
