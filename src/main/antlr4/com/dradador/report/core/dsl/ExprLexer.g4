/*
 * Lexer of the report expression language. The token types are the numbers the
 * parse-tree contexts of com.dradador.report.core.dsl read with getToken(N, 0);
 * they follow the order of the rules below (1 = LBRACKET ... 44 = ERROR_CHAR),
 * so keep the order. The parser (ExprParser) is hand-written.
 */
lexer grammar ExprLexer;

LBRACKET  : '[' ;                                   // 1
RBRACKET  : ']' ;                                   // 2
LBRACE    : '{' ;                                   // 3
RBRACE    : '}' ;                                   // 4
COMMA     : ',' ;                                   // 5
SEMICOLON : ';' ;                                   // 6
QUESTION  : '?' ;                                   // 7
DOT       : '.' ;                                   // 8
AMPERSAND : '&' ;                                   // 9   &A1   cell position
DOLLAR    : '$' ;                                   // 10  $A1   relative cell
HASH      : '#' ;                                   // 11  #, #.name  current cell value
AT        : '@' ;                                   // 12  @name parameter
IF        : 'if' ;                                  // 13
ELSE      : 'else' ;                                // 14
RETURN    : 'return' ;                              // 15

Cell      : CELL_NAME ;                             // 16  A1
RelUp     : CELL_NAME ':' '-' DIGIT+ ;              // 17  B1:-1  relative, upwards
RelDown   : CELL_NAME ':' '+' DIGIT+ ;              // 18  B1:+1  relative, downwards
AbsDown   : CELL_NAME ':' DIGIT+ ;                  // 19  B1:2   absolute
AbsUp     : CELL_NAME ':' '!' DIGIT+ ;              // 20  B1:!1  absolute, counted from the end

OP        : '>=' | '<=' | '==' | '!=' | '>' | '<'
          | 'notContains' | 'contains'
          | 'notStartsWith' | 'startsWith'
          | 'notEndsWith' | 'endsWith'
          | 'notIn' | 'in' ;                        // 21

ASSIGN     : '=' ;                                  // 22
ADD_ASSIGN : '+=' ;                                 // 23
SUB_ASSIGN : '-=' ;                                 // 24
MUL_ASSIGN : '*=' ;                                 // 25
DIV_ASSIGN : '/=' ;                                 // 26
MOD_ASSIGN : '%=' ;                                 // 27

ORDER     : 'asc' | 'desc' ;                        // 28
BOOLEAN   : 'true' | 'false' ;                      // 29
COLON     : ':' ;                                   // 30
NULL      : 'null' ;                                // 31
LPAREN    : '(' ;                                   // 32
RPAREN    : ')' ;                                   // 33
STRING    : '"' ~'"'* '"' | '\'' ~'\''* '\'' ;      // 34
AND       : 'and' | '&&' ;                          // 35
OR        : 'or' | '||' ;                           // 36
MUL_OP    : '*' | '/' | '%' ;                       // 37
ADD_OP    : '+' | '-' ;                             // 38
NOT       : '!' ;                                   // 39
NUMBER    : DIGIT* '.' DIGIT+ ;                     // 40
INTEGER   : DIGIT+ ;                                // 41
Identifier : LETTER (LETTER | DIGIT)* ;             // 42

WS         : [ \t\r\n]+ -> skip ;                   // 43
ERROR_CHAR : . ;                                    // 44  any other character: a syntax error in the parser

fragment CELL_NAME : [A-Z]+ DIGIT+ ;
fragment DIGIT     : [0-9] ;
fragment LETTER    : [a-zA-Z_] | [\u0080-\uFFFE] ;
