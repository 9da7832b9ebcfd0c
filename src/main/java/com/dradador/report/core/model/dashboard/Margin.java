package com.dradador.report.core.model.dashboard;


import lombok.Getter;
import lombok.Setter;

/**
 * 外边距。
 */
@Getter
@Setter
public class Margin {

    private String left;

    private String right;

    private String top;

    private String bottom;
}
