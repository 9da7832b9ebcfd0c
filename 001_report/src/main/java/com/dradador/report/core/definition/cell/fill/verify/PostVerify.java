/*
 * Verification rule with no settings of its own; it only reports the post type.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 邮政编码验证
 */
public class PostVerify extends Verify {

    @Override
    public VerifyType getType() {
        return VerifyType.post;
    }

}
