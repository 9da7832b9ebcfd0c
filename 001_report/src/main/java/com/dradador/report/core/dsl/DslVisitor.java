/*
 * Defines a visitor over the DSL parse tree that returns a result of type T, built on ANTLR's
 * ParseTreeVisitor. An implementer writes one visit overload per context type, and the default
 * visitX methods forward each context to its typed overload. Four contexts have no overload and
 * fall back to visitChildren instead. visitChildren visits each child and combines their results
 * as the implementing visitor defines.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface DslVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * These overloads sit beside the inherited visit(ParseTree). Java picks among them by the
	 * argument's static type at compile time, so a caller holding only a ParseTree reaches the
	 * inherited method, not these.
	 */
	T visit(ProgramContext ctx);

	T visit(OperandExprContext ctx);

	T visit(ParenExpressionContext ctx);

	T visit(GroupExprContext ctx);

	T visit(SequenceContext ctx);

	T visit(FunctionCallExprContext ctx);

	T visit(UnaryExprContext ctx);

	T visit(BinaryOpContext ctx);

	T visit(GroupContext ctx);

	T visit(FunctionCallContext ctx);

	T visit(CallTargetContext ctx);

	T visit(AssignmentContext ctx);

	T visit(ExprStatementContext ctx);

	T visit(ArgumentsContext ctx);

	T visit(PrefixOperatorContext ctx);

	T visit(ChainedOperandContext ctx);

	T visit(ArrayContext ctx);

	T visit(ParenTermContext ctx);

	T visit(PrimaryContext ctx);

	T visit(UnaryOperatorContext ctx);

	T visit(LiteralContext ctx);

	T visit(ReservedWordContext ctx);

	T visit(ParenContext ctx);

	T visit(KeywordContext ctx);

	T visit(UnaryContext ctx);

	T visit(PropertyContext ctx);

	T visit(CallSuffixContext ctx);

	T visit(ArgumentListContext ctx);

	/**
	 * FunctionCallContext2 is a separate type from FunctionCallContext, so each has its own
	 * overload and neither handles the other's nodes.
	 */
	T visit(FunctionCallContext2 ctx);

	T visit(ArrayLiteralContext ctx);

	T visit(ArgListContext ctx);

	T visit(OperatorContext ctx);

	T visit(MemberAccessContext ctx);

	T visit(IndexedAccessContext ctx);

	T visit(PrimaryOperandContext ctx);

	T visit(ListAccessContext ctx);

	T visit(ParenPrimaryContext ctx);

	T visit(IndexedPrimaryContext ctx);

	T visit(BlockContext ctx);

	T visit(ItemListContext ctx);

	T visit(NameTokenContext ctx);

	T visit(MemberContext ctx);

	T visit(TermContext ctx);

	T visit(IndexBracketContext ctx);

	T visit(IdentifierContext ctx);

	T visit(NameContext ctx);

	T visit(WildcardContext ctx);

	// 各上下文的accept()调用visitX(ctx)：分别转到上面对应的visit(XContext)重载
	default T visitArgumentList(ArgumentListContext ctx) { return visit(ctx); }
	/**
	 * Each forwarder passes ctx with its concrete static type, which binds visit(ctx) to the
	 * matching overload above. If that overload were removed, the call would bind to
	 * visit(ParseTree) instead, which in ANTLR's AbstractParseTreeVisitor calls accept and lands
	 * back in this same method.
	 */
	default T visitArrayLiteral(ArrayLiteralContext ctx) { return visit(ctx); }
	default T visitAssignment(AssignmentContext ctx) { return visit(ctx); }
	default T visitBinaryOp(BinaryOpContext ctx) { return visit(ctx); }
	default T visitCallSuffix(CallSuffixContext ctx) { return visit(ctx); }
	default T visitCallTarget(CallTargetContext ctx) { return visit(ctx); }
	default T visitChainedOperand(ChainedOperandContext ctx) { return visit(ctx); }
	default T visitExprStatement(ExprStatementContext ctx) { return visit(ctx); }
	default T visitFunctionCall(FunctionCallContext ctx) { return visit(ctx); }
	default T visitFunctionCallExpr(FunctionCallExprContext ctx) { return visit(ctx); }
	default T visitGroup(GroupContext ctx) { return visit(ctx); }
	default T visitGroupExpr(GroupExprContext ctx) { return visit(ctx); }
	default T visitIndexBracket(IndexBracketContext ctx) { return visit(ctx); }
	default T visitIndexedAccess(IndexedAccessContext ctx) { return visit(ctx); }
	default T visitIndexedPrimary(IndexedPrimaryContext ctx) { return visit(ctx); }
	default T visitItemList(ItemListContext ctx) { return visit(ctx); }
	default T visitListAccess(ListAccessContext ctx) { return visit(ctx); }
	default T visitMemberAccess(MemberAccessContext ctx) { return visit(ctx); }
	default T visitNameToken(NameTokenContext ctx) { return visit(ctx); }
	default T visitOperandExpr(OperandExprContext ctx) { return visit(ctx); }
	default T visitParenExpression(ParenExpressionContext ctx) { return visit(ctx); }
	default T visitParenPrimary(ParenPrimaryContext ctx) { return visit(ctx); }
	default T visitParenTerm(ParenTermContext ctx) { return visit(ctx); }
	default T visitPrefixOperator(PrefixOperatorContext ctx) { return visit(ctx); }
	default T visitPrimaryOperand(PrimaryOperandContext ctx) { return visit(ctx); }
	default T visitProperty(PropertyContext ctx) { return visit(ctx); }
	default T visitReservedWord(ReservedWordContext ctx) { return visit(ctx); }
	default T visitTerm(TermContext ctx) { return visit(ctx); }
	default T visitUnaryExpr(UnaryExprContext ctx) { return visit(ctx); }
	default T visitUnaryOperator(UnaryOperatorContext ctx) { return visit(ctx); }
	default T visitWildcard(WildcardContext ctx) { return visit(ctx); }
	default T visitArguments(ArgumentsContext ctx) { return visit(ctx); }
	default T visitBlock(BlockContext ctx) { return visit(ctx); }
	default T visitProgram(ProgramContext ctx) { return visit(ctx); }
	/**
	 * These four contexts have no typed overload, so the default walks all their children in
	 * order. A node with no children returns the implementation's default result.
	 */
	default T visitPrefixedOperand(PrefixedOperandContext ctx) { return visitChildren(ctx); }
	default T visitSelector(SelectorContext ctx) { return visitChildren(ctx); }
	default T visitStatementList(StatementListContext2 ctx) { return visitChildren(ctx); }
	default T visitValue(ValueContext ctx) { return visitChildren(ctx); }
}
