/*
 * Declares one callback, doTransactional, taking no arguments and returning nothing.
 */
package com.dradador.report.console;

public interface TransactionalInvoke {
    void doTransactional();
}
