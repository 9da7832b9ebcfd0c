package com.dradador.report.console;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @Target 注解的作用目标
 *
 *
 *(1)ANNOTATION_TYPE:注解类型声明。
 *(2)CONSTRUCTOR:构造方法的声明。
 *(3)FIELD:字段声明（包括枚举常量的声明）。
 *(4)LOCAL_VARIABLE:局部变量声明。
 *(5)METHOD:方法的声明。
 *(6)PACKAGE:包的声明。
 *(7)PARAMETER:参数的声明。
 *(8)TYPE:类、接口（包括注解类型）或枚举的声明。
 *
 * @Retention 注解久远的保留时间是什么
 *
 * （1）SOURCE：该类型的 Annotations 只在源代码级别保留,在编译的时候被忽略。
 * （2）CLASS：该类型的 Annotations 只被保留到编译进行的时期，它并不会被加载到JVM中。这是该注解的默认作用范围，这种Annotation在class文件中一直存在，但在JVM加载class文件时候被遗弃。
 * （3）RUNTIME：Runtime 类型的意思是在运行时JVM会通过反射的机制获取注释的内容,它注解以后　将保存到class文件中，JVM加载class文件之后，仍然存在。如果要在程序中使用Annotation，则就会用到RUNTIME这种类型。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Transactional {
}
