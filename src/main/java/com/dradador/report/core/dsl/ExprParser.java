package com.dradador.report.core.dsl;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

/**
 * 表达式语法分析器。词法由 ExprLexer（ANTLR 生成）完成，语法分析按下面的文法手写，
 * 构建本包中的语法树上下文（ProgramContext、StatementContext ...），供 ScriptExpressionBuilder 使用。
 *
 * <pre>
 * program      : (statement ';'*)* EOF
 * statement    : atom ((MUL_OP | ADD_OP) atom)*       MUL_OP 先于 ADD_OP，同级左结合；
 *                                                      只由 unit 组成的部分合为一个操作数链
 * atom         : RETURN statement                                  #ReturnStatement
 *              | ifPart elseIfPart* elsePart?                      #Call
 *              | condition '?' statement ':' statement             #IfStatement
 *              | '(' statement ')'                                 #Parenthesized
 *              | unit
 * ifPart       : 'if' '(' '!'? condition ')' '{' block '}'
 * elseIfPart   : 'else' 'if' '(' '!'? condition ')' '{' block '}'
 * elsePart     : 'else' '{' block '}'
 * block        : (statement ';'*)*
 * condition    : single (join single)*
 * single       : '(' condition ')' | operand OP operand | operand
 * operand      : '(' operand ')' | unit ((MUL_OP | ADD_OP) unit)*
 * unit         : STRING | number | BOOLEAN | NULL
 *              | Cell ('[' leftCoords? (';' topCoords)? ']')? ('{' coordConditions '}')?
 *              | 'page' '.' Cell | '&amp;' Cell | '$' Cell | '#' ('.' Identifier)? | '@' Identifier
 *              | Identifier '(' (operand (',' operand)*)? ')'
 *              | Identifier '.' Identifier '(' property (',' datasetCondition)? (',' ORDER)? ')'
 *              | Identifier ('=' | '+=' | '-=' | '*=' | '/=' | '%=') statement
 *              | Identifier | '[' Identifier ']'
 * number       : ADD_OP? (INTEGER | NUMBER)
 * coords       : coordItem (',' coordItem)*        coordItem : RelUp | RelDown | AbsDown | AbsUp
 * coordConditions : operand OP operand (join operand OP operand)*
 * datasetCondition : property OP operand | operand OP property
 * property     : Identifier ('.' Identifier)*
 * </pre>
 *
 * 出错时向错误监听器报告第一个错误，并停止分析；program() 返回出错前已完整分析的语句。
 */
public class ExprParser extends Parser {
	public static final int LBRACKET = 1, RBRACKET = 2, LBRACE = 3, RBRACE = 4, COMMA = 5, SEMICOLON = 6,
			QUESTION = 7, DOT = 8, AMPERSAND = 9, DOLLAR = 10, HASH = 11, AT = 12, IF = 13, ELSE = 14, RETURN = 15,
			Cell = 16, RelUp = 17, RelDown = 18, AbsDown = 19, AbsUp = 20, OP = 21, ASSIGN = 22, ADD_ASSIGN = 23,
			SUB_ASSIGN = 24, MUL_ASSIGN = 25, DIV_ASSIGN = 26, MOD_ASSIGN = 27, ORDER = 28, BOOLEAN = 29, COLON = 30,
			NULL = 31, LPAREN = 32, RPAREN = 33, STRING = 34, AND = 35, OR = 36, MUL_OP = 37, ADD_OP = 38, NOT = 39,
			NUMBER = 40, INTEGER = 41, Identifier = 42, WS = 43, ERROR_CHAR = 44;

	public static final int RULE_program = 0, RULE_statement = 1, RULE_ifClause = 2, RULE_ifExpr = 3,
			RULE_aggregate = 4, RULE_elseIfPart = 5, RULE_elsePart = 6, RULE_block = 7, RULE_returnBody = 8,
			RULE_operand = 9, RULE_unit = 10, RULE_number = 11, RULE_cellRef = 12, RULE_cellCoord = 13,
			RULE_cellValue = 14, RULE_cellPosition = 15, RULE_assign = 16, RULE_dataset = 17, RULE_function = 18,
			RULE_leftCoords = 19, RULE_topCoords = 20, RULE_coordItem = 21, RULE_functionParameters = 22,
			RULE_computed = 23, RULE_datasetCondition = 24, RULE_condition = 25, RULE_coordConditions = 26,
			RULE_coordCondition = 27, RULE_relativeCell = 28, RULE_ifPart = 29, RULE_property = 30, RULE_join = 31,
			RULE_pageCell = 32, RULE_variable = 33, RULE_parameter = 34;

	public static final String[] ruleNames = { "program", "statement", "ifClause", "ifExpr", "aggregate",
			"elseIfPart", "elsePart", "block", "returnBody", "operand", "unit", "number", "cellRef", "cellCoord",
			"cellValue", "cellPosition", "assign", "dataset", "function", "leftCoords", "topCoords", "coordItem",
			"functionParameters", "computed", "datasetCondition", "condition", "coordConditions", "coordCondition",
			"relativeCell", "ifPart", "property", "join", "pageCell", "variable", "parameter" };

	/** 停止分析（错误已报告） */
	private static final class Bail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Bail() {
			super(null, null, false, false);
		}
	}

	/** 试探分析失败，回到试探的起点 */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail() {
			super(null, null, false, false);
		}
	}

	private static final Fail FAIL = new Fail();

	private int speculating;

	public ExprParser(TokenStream input) {
		super(input);
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return ExprLexer.tokenNames;
	}

	@Override
	public Vocabulary getVocabulary() {
		return ExprLexer.VOCABULARY;
	}

	@Override
	public String[] getRuleNames() {
		return ruleNames;
	}

	@Override
	public String getGrammarFileName() {
		return "ExprLexer.g4";
	}

	@Override
	public ATN getATN() {
		return null;
	}

	/**
	 * 运算项链中按顺序排列的运算符
	 */
	public static List<TerminalNode> arithTokens(ParserRuleContext ctx) {
		List<TerminalNode> list = new ArrayList<>();
		if (ctx.children != null) {
			for (ParseTree child : ctx.children) {
				if (child instanceof TerminalNode) {
					int type = ((TerminalNode) child).getSymbol().getType();
					if (type == MUL_OP || type == ADD_OP) {
						list.add((TerminalNode) child);
					}
				}
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- program / statements

	public ProgramContext program() {
		ProgramContext ctx = new ProgramContext(null, -1);
		ctx.start = lt(1);
		try {
			while (la(1) != Token.EOF) {
				if (la(1) == SEMICOLON) {
					term(ctx, next());
					continue;
				}
				StatementContext statement = statement();
				add(ctx, statement);
			}
		} catch (Bail e) {
			// 错误已报告，返回出错前的语句
		}
		ctx.stop = lt(-1);
		return ctx;
	}

	public StatementContext statement() {
		List<Object> sequence = new ArrayList<>();
		sequence.add(atom());
		while (la(1) == MUL_OP || la(1) == ADD_OP) {
			sequence.add(next());
			sequence.add(atom());
		}
		int[] position = { 0 };
		return climb(sequence, position, 1).toStatement();
	}

	/** 一个语句或一个操作数链（unit 与运算符） */
	private final class Node {
		private StatementContext statement;
		private List<Object> chain;

		StatementContext toStatement() {
			if (statement != null) {
				return statement;
			}
			SimpleStatementContext simple = new SimpleStatementContext(new StatementContext());
			add(simple, toOperand(chain));
			return span(simple);
		}
	}

	private Node climb(List<Object> sequence, int[] position, int minPrecedence) {
		Node left = new Node();
		Object first = sequence.get(position[0]++);
		if (first instanceof StatementContext) {
			left.statement = (StatementContext) first;
		} else {
			left.chain = new ArrayList<>();
			left.chain.add(first);
		}
		while (position[0] < sequence.size()) {
			Token op = (Token) sequence.get(position[0]);
			int precedence = op.getType() == MUL_OP ? 2 : 1;
			if (precedence < minPrecedence) {
				break;
			}
			position[0]++;
			Node right = climb(sequence, position, precedence + 1);
			left = combine(left, op, right);
		}
		return left;
	}

	private Node combine(Node left, Token op, Node right) {
		Node node = new Node();
		if (left.chain != null && right.chain != null) {
			node.chain = left.chain;
			node.chain.add(op);
			node.chain.addAll(right.chain);
			return node;
		}
		StatementContext binary;
		if (op.getType() == MUL_OP) {
			binary = new MultiplicativeExpressionContext(new StatementContext());
		} else {
			binary = new AdditiveExpressionContext(new StatementContext());
		}
		add(binary, left.toStatement());
		term(binary, op);
		add(binary, right.toStatement());
		node.statement = span(binary);
		return node;
	}

	private OperandContext toOperand(List<Object> chain) {
		boolean additive = chain.size() > 1;
		for (Object item : chain) {
			if (item instanceof Token && ((Token) item).getType() != ADD_OP) {
				additive = false;
			}
		}
		OperandContext operand = additive ? new ChainContext(new OperandContext())
				: new ChainExpressionContext(new OperandContext());
		for (Object item : chain) {
			if (item instanceof Token) {
				term(operand, (Token) item);
			} else {
				add(operand, (ParserRuleContext) item);
			}
		}
		return span(operand);
	}

	/** StatementContext 或 ExpressionContext（unit） */
	private Object atom() {
		int type = la(1);
		if (type == RETURN) {
			return returnStatement();
		}
		if (type == IF) {
			return ifStatement();
		}
		if (ternaryAhead()) {
			StatementContext ternary = ternary();
			if (ternary != null) {
				return ternary;
			}
		}
		if (type == LPAREN) {
			ParenthesizedContext paren = begin(new ParenthesizedContext(new StatementContext()));
			match(paren, LPAREN);
			add(paren, statement());
			match(paren, RPAREN);
			return end(paren);
		}
		return unit();
	}

	private StatementContext returnStatement() {
		ReturnStatementContext ctx = begin(new ReturnStatementContext(new StatementContext()));
		ReturnBodyContext body = add(ctx, begin(new ReturnBodyContext(null, -1)));
		match(body, RETURN);
		add(body, statement());
		end(body);
		return end(ctx);
	}

	private StatementContext ifStatement() {
		CallContext ctx = begin(new CallContext(new StatementContext()));
		MemberContext ifPart = add(ctx, begin(new MemberContext(null, -1)));
		match(ifPart, IF);
		conditionPart(ifPart);
		end(ifPart);
		while (la(1) == ELSE && la(2) == IF) {
			ArgumentsContext elseIf = add(ctx, begin(new ArgumentsContext(null, -1)));
			match(elseIf, ELSE);
			match(elseIf, IF);
			conditionPart(elseIf);
			end(elseIf);
		}
		if (la(1) == ELSE) {
			ValueContext elsePart = add(ctx, begin(new ValueContext(null, -1)));
			match(elsePart, ELSE);
			blockPart(elsePart);
			end(elsePart);
		}
		return end(ctx);
	}

	/** '(' '!'? condition ')' '{' block '}' */
	private void conditionPart(ParserRuleContext ctx) {
		match(ctx, LPAREN);
		if (la(1) == NOT) {
			term(ctx, next());
		}
		add(ctx, condition());
		match(ctx, RPAREN);
		blockPart(ctx);
	}

	/** '{' block '}' */
	private void blockPart(ParserRuleContext ctx) {
		match(ctx, LBRACE);
		StatementListContext2 block = add(ctx, begin(new StatementListContext2(null, -1)));
		while (la(1) != RBRACE) {
			if (la(1) == Token.EOF) {
				throw mismatch(RBRACE);
			}
			if (la(1) == SEMICOLON) {
				term(block, next());
				continue;
			}
			add(block, statement());
		}
		end(block);
		match(ctx, RBRACE);
	}

	/** '?' 出现在同一层括号内（且在 ';' ',' ':' 之前）时，可能是三元表达式 */
	private boolean ternaryAhead() {
		int depth = 0;
		for (int k = 1;; k++) {
			int type = la(k);
			if (type == Token.EOF) {
				return false;
			}
			if (type == LPAREN || type == LBRACKET || type == LBRACE) {
				depth++;
			} else if (type == RPAREN || type == RBRACKET || type == RBRACE) {
				if (depth == 0) {
					return false;
				}
				depth--;
			} else if (depth == 0) {
				if (type == QUESTION) {
					return true;
				}
				if (type == SEMICOLON || type == COMMA || type == COLON) {
					return false;
				}
			}
		}
	}

	/** condition '?' statement ':' statement；条件之后不是 '?' 时返回 null */
	private StatementContext ternary() {
		int mark = _input.index();
		BaseExprContext condition;
		speculating++;
		try {
			condition = condition();
			if (la(1) != QUESTION) {
				throw FAIL;
			}
		} catch (Fail e) {
			_input.seek(mark);
			return null;
		} finally {
			speculating--;
		}
		IfStatementContext ctx = new IfStatementContext(new StatementContext());
		IfClauseContext clause = add(ctx, new IfClauseContext(null, -1));
		add(clause, condition);
		match(clause, QUESTION);
		singleStatementBlock(clause);
		match(clause, COLON);
		singleStatementBlock(clause);
		span(clause);
		return span(ctx);
	}

	private void singleStatementBlock(ParserRuleContext ctx) {
		StatementListContext2 block = add(ctx, new StatementListContext2(null, -1));
		add(block, statement());
		span(block);
	}

	// ---------------------------------------------------------------- conditions

	public BaseExprContext condition() {
		BaseExprContext first = singleCondition();
		if (la(1) != AND && la(1) != OR) {
			return first;
		}
		ChoiceContext choice = new ChoiceContext(new BaseExprContext());
		add(choice, first);
		while (la(1) == AND || la(1) == OR) {
			SeparatorContext join = add(choice, new SeparatorContext(null, -1));
			term(join, next());
			span(join);
			add(choice, singleCondition());
		}
		return span(choice);
	}

	private BaseExprContext singleCondition() {
		if (la(1) == LPAREN) {
			int mark = _input.index();
			speculating++;
			try {
				GroupedExprContext group = begin(new GroupedExprContext(new BaseExprContext()));
				match(group, LPAREN);
				add(group, condition());
				match(group, RPAREN);
				int type = la(1);
				if (type == OP || type == MUL_OP || type == ADD_OP) {
					throw FAIL;
				}
				return end(group);
			} catch (Fail e) {
				_input.seek(mark);
			} finally {
				speculating--;
			}
		}
		OperandContext left = operand();
		if (la(1) == OP) {
			ComparisonContext2 comparison = new ComparisonContext2(new BaseExprContext());
			add(comparison, left);
			term(comparison, next());
			add(comparison, operand());
			return span(comparison);
		}
		PrefixedOperandContext prefixed = new PrefixedOperandContext(new BaseExprContext());
		add(prefixed, left);
		return span(prefixed);
	}

	// ---------------------------------------------------------------- operands and units

	public OperandContext operand() {
		if (la(1) == LPAREN) {
			BracketedContext bracketed = begin(new BracketedContext(new OperandContext()));
			match(bracketed, LPAREN);
			add(bracketed, operand());
			match(bracketed, RPAREN);
			return end(bracketed);
		}
		List<Object> chain = new ArrayList<>();
		chain.add(unit());
		while (la(1) == MUL_OP || la(1) == ADD_OP) {
			chain.add(next());
			chain.add(unit());
		}
		return toOperand(chain);
	}

	public ExpressionContext unit() {
		ExpressionContext ctx = begin(new ExpressionContext(null, -1));
		int type = la(1);
		switch (type) {
		case STRING:
		case BOOLEAN:
		case NULL:
			term(ctx, next());
			break;
		case INTEGER:
		case NUMBER:
			number(ctx);
			break;
		case ADD_OP:
			if (la(2) != INTEGER && la(2) != NUMBER) {
				throw noOperand();
			}
			number(ctx);
			break;
		case Cell:
			if (la(2) == LBRACKET || la(2) == LBRACE) {
				cellCoord(ctx);
			} else {
				CellRefContext cell = add(ctx, begin(new CellRefContext(null, -1)));
				match(cell, Cell);
				end(cell);
			}
			break;
		case AMPERSAND:
			prefixedCell(add(ctx, begin(new KeywordContext(null, -1))));
			break;
		case DOLLAR:
			prefixedCell(add(ctx, begin(new RelativeCellContext(null, -1))));
			break;
		case HASH: {
			CellValueContext value = add(ctx, begin(new CellValueContext(null, -1)));
			match(value, HASH);
			if (la(1) == DOT) {
				match(value, DOT);
				match(value, Identifier);
			}
			end(value);
			break;
		}
		case AT: {
			WildcardContext parameter = add(ctx, begin(new WildcardContext(null, -1)));
			match(parameter, AT);
			match(parameter, Identifier);
			end(parameter);
			break;
		}
		case LBRACKET: {
			ComputedContext computed = add(ctx, begin(new ComputedContext(null, -1)));
			match(computed, LBRACKET);
			match(computed, Identifier);
			match(computed, RBRACKET);
			end(computed);
			break;
		}
		case Identifier:
			identifierUnit(ctx);
			break;
		default:
			throw noOperand();
		}
		return end(ctx);
	}

	private void number(ExpressionContext ctx) {
		UnaryOperatorContext number = add(ctx, begin(new UnaryOperatorContext(null, -1)));
		if (la(1) == ADD_OP) {
			term(number, next());
		}
		term(number, next());
		end(number);
	}

	private void prefixedCell(ParserRuleContext ctx) {
		term(ctx, next());
		match(ctx, Cell);
		end(ctx);
	}

	private void identifierUnit(ExpressionContext ctx) {
		int second = la(2);
		if ("page".equals(lt(1).getText()) && second == DOT && la(3) == Cell) {
			IdentifierContext pageCell = add(ctx, begin(new IdentifierContext(null, -1)));
			match(pageCell, Identifier);
			match(pageCell, DOT);
			match(pageCell, Cell);
			end(pageCell);
		} else if (second == LPAREN) {
			function(ctx);
		} else if (second == DOT && la(3) == Identifier && la(4) == LPAREN) {
			dataset(ctx);
		} else if (second >= ASSIGN && second <= MOD_ASSIGN) {
			AssignContext assign = add(ctx, begin(new AssignContext(null, -1)));
			match(assign, Identifier);
			term(assign, next());
			add(assign, statement());
			end(assign);
		} else {
			NameContext variable = add(ctx, begin(new NameContext(null, -1)));
			match(variable, Identifier);
			end(variable);
		}
	}

	private void function(ExpressionContext ctx) {
		ArgContext function = add(ctx, begin(new ArgContext(null, -1)));
		match(function, Identifier);
		match(function, LPAREN);
		if (la(1) != RPAREN) {
			ArgListContext parameters = add(function, begin(new ArgListContext(null, -1)));
			add(parameters, operand());
			while (la(1) == COMMA) {
				term(parameters, next());
				add(parameters, operand());
			}
			end(parameters);
		}
		match(function, RPAREN);
		end(function);
	}

	private void dataset(ExpressionContext ctx) {
		SelectorContext dataset = add(ctx, begin(new SelectorContext(null, -1)));
		match(dataset, Identifier);
		match(dataset, DOT);
		SelectorTargetContext aggregate = add(dataset, begin(new SelectorTargetContext(null, -1)));
		match(aggregate, Identifier);
		end(aggregate);
		match(dataset, LPAREN);
		add(dataset, property());
		if (la(1) == COMMA && la(2) != ORDER) {
			term(dataset, next());
			add(dataset, datasetCondition());
		}
		if (la(1) == COMMA) {
			term(dataset, next());
			match(dataset, ORDER);
		}
		match(dataset, RPAREN);
		end(dataset);
	}

	private SelectorParamContext property() {
		SelectorParamContext property = begin(new SelectorParamContext(null, -1));
		match(property, Identifier);
		while (la(1) == DOT) {
			match(property, DOT);
			match(property, Identifier);
		}
		return end(property);
	}

	private ExpressionContext2 datasetCondition() {
		int k = 1;
		while (la(k) == Identifier && la(k + 1) == DOT) {
			k += 2;
		}
		if (la(k) == Identifier && la(k + 1) == OP) {
			NegatedContext negated = new NegatedContext(new ExpressionContext2());
			add(negated, property());
			term(negated, next());
			add(negated, operand());
			return span(negated);
		}
		CompoundFilterContext filter = new CompoundFilterContext(new ExpressionContext2());
		add(filter, operand());
		match(filter, OP);
		add(filter, property());
		return span(filter);
	}

	private void cellCoord(ExpressionContext ctx) {
		CellCoordContext coord = add(ctx, begin(new CellCoordContext(null, -1)));
		match(coord, Cell);
		if (la(1) == LBRACKET) {
			match(coord, LBRACKET);
			if (isCoordItem(la(1))) {
				StatementListContext left = add(coord, begin(new StatementListContext(null, -1)));
				coordItems(left);
				end(left);
			}
			if (la(1) == SEMICOLON) {
				match(coord, SEMICOLON);
				ColCoordContext top = add(coord, begin(new ColCoordContext(null, -1)));
				coordItems(top);
				end(top);
			}
			match(coord, RBRACKET);
		}
		if (la(1) == LBRACE) {
			match(coord, LBRACE);
			BlockContext conditions = add(coord, begin(new BlockContext(null, -1)));
			coordCondition(conditions);
			while (la(1) == AND || la(1) == OR) {
				SeparatorContext join = add(conditions, begin(new SeparatorContext(null, -1)));
				term(join, next());
				end(join);
				coordCondition(conditions);
			}
			end(conditions);
			match(coord, RBRACE);
		}
		end(coord);
	}

	private boolean isCoordItem(int type) {
		return type == RelUp || type == RelDown || type == AbsDown || type == AbsUp;
	}

	private void coordItems(ParserRuleContext ctx) {
		coordItem(ctx);
		while (la(1) == COMMA) {
			term(ctx, next());
			coordItem(ctx);
		}
	}

	private void coordItem(ParserRuleContext ctx) {
		if (!isCoordItem(la(1))) {
			throw error(lt(1), "mismatched input " + inputText(lt(1)) + " expecting a coordinate like B1:1, B1:-1, B1:+1 or B1:!1");
		}
		CoordItemContext item = add(ctx, begin(new CoordItemContext(null, -1)));
		term(item, next());
		end(item);
	}

	private void coordCondition(BlockContext ctx) {
		ConditionContext condition = add(ctx, begin(new ConditionContext(null, -1)));
		add(condition, operand());
		match(condition, OP);
		add(condition, operand());
		end(condition);
	}

	// ---------------------------------------------------------------- helpers

	private int la(int i) {
		return _input.LA(i);
	}

	private Token lt(int i) {
		return _input.LT(i);
	}

	private Token next() {
		Token token = _input.LT(1);
		if (token.getType() != Token.EOF) {
			_input.consume();
		}
		return token;
	}

	private TerminalNode term(ParserRuleContext ctx, Token token) {
		TerminalNode node = new TerminalNodeImpl(token);
		ctx.addChild(node);
		return node;
	}

	private TerminalNode match(ParserRuleContext ctx, int type) {
		if (la(1) != type) {
			throw mismatch(type);
		}
		return term(ctx, next());
	}

	private <T extends ParserRuleContext> T add(ParserRuleContext parent, T child) {
		parent.addChild(child);
		child.setParent(parent);
		return child;
	}

	private <T extends ParserRuleContext> T begin(T ctx) {
		ctx.start = lt(1);
		return ctx;
	}

	private <T extends ParserRuleContext> T end(T ctx) {
		ctx.stop = lt(-1);
		return ctx;
	}

	/** 由子节点确定起止记号（自底向上构建的节点） */
	private <T extends ParserRuleContext> T span(T ctx) {
		if (ctx.getChildCount() > 0) {
			ctx.start = firstToken(ctx.getChild(0));
			ctx.stop = lastToken(ctx.getChild(ctx.getChildCount() - 1));
		}
		return ctx;
	}

	private Token firstToken(ParseTree tree) {
		return tree instanceof TerminalNode ? ((TerminalNode) tree).getSymbol() : ((ParserRuleContext) tree).start;
	}

	private Token lastToken(ParseTree tree) {
		return tree instanceof TerminalNode ? ((TerminalNode) tree).getSymbol() : ((ParserRuleContext) tree).stop;
	}

	private String inputText(Token token) {
		return "'" + (token.getType() == Token.EOF ? "<EOF>" : token.getText()) + "'";
	}

	private RuntimeException mismatch(int expected) {
		Token token = lt(1);
		return error(token, "mismatched input " + inputText(token) + " expecting "
				+ getVocabulary().getDisplayName(expected));
	}

	private RuntimeException noOperand() {
		Token token = lt(1);
		return error(token, "no viable alternative at input " + inputText(token));
	}

	private RuntimeException error(Token token, String message) {
		if (speculating > 0) {
			return FAIL;
		}
		notifyErrorListeners(token, message, null);
		return new Bail();
	}
}
