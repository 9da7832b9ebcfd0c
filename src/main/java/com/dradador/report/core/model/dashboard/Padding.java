package com.dradador.report.core.model.dashboard;


import lombok.Getter;
import lombok.Setter;

/**
 * 内边距。
 */
@Getter
@Setter
public class Padding {

    private String left;

    private String right;

    private String top;

    private String bottom;
}
