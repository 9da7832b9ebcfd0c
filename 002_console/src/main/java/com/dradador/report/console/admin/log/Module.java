/*
 * Names ten modules, declared in lowercase so name() returns lowercase.
 */
package com.dradador.report.console.admin.log;

public enum  Module {
    user,role,userrole,todo,
    file,menu,configuration,
    auth,fileimport,fileexport;
}
