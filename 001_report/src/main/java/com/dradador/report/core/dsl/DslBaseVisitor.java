/*
 * Default implementation of every visit overload in DslVisitor: each one descends into the node's
 * children through AbstractParseTreeVisitor.visitChildren, so a subclass overrides only the node
 * kinds it needs and inherits a full walk for the rest. visitChildren calls accept on each child
 * in order, and because the contexts' accept methods lead back into these overloads, the walk
 * recurses through the whole subtree. Each child's result is combined by aggregateResult, which by
 * default keeps the last child's value, starting from defaultResult, which is null.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * T is the return type of every visit; with the inherited aggregateResult only the last child's
 * value survives, so a node whose children return 1, 2 and 3 yields 3 unless aggregateResult is
 * overridden.
 */
public class DslBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements DslVisitor<T> {
	/**
	 * For the root node this starts the whole walk; the result is that of the last top-level
	 * child, or null when the program node has no children.
	 */
	@Override public T visit(ProgramContext ctx) { return visitChildren(ctx); }
	@Override public T visit(OperandExprContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ParenExpressionContext ctx) { return visitChildren(ctx); }
	@Override public T visit(GroupExprContext ctx) { return visitChildren(ctx); }
	@Override public T visit(SequenceContext ctx) { return visitChildren(ctx); }
	@Override public T visit(FunctionCallExprContext ctx) { return visitChildren(ctx); }
	@Override public T visit(UnaryExprContext ctx) { return visitChildren(ctx); }
	@Override public T visit(BinaryOpContext ctx) { return visitChildren(ctx); }
	@Override public T visit(GroupContext ctx) { return visitChildren(ctx); }
	@Override public T visit(FunctionCallContext ctx) { return visitChildren(ctx); }
	@Override public T visit(CallTargetContext ctx) { return visitChildren(ctx); }
	@Override public T visit(AssignmentContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ExprStatementContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ArgumentsContext ctx) { return visitChildren(ctx); }
	@Override public T visit(PrefixOperatorContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ChainedOperandContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ArrayContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ParenTermContext ctx) { return visitChildren(ctx); }
	@Override public T visit(PrimaryContext ctx) { return visitChildren(ctx); }
	@Override public T visit(UnaryOperatorContext ctx) { return visitChildren(ctx); }
	/**
	 * Token children are routed to visitTerminal, which returns defaultResult, so a node whose
	 * children are only tokens yields null from these defaults.
	 */
	@Override public T visit(LiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ReservedWordContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ParenContext ctx) { return visitChildren(ctx); }
	@Override public T visit(KeywordContext ctx) { return visitChildren(ctx); }
	@Override public T visit(UnaryContext ctx) { return visitChildren(ctx); }
	@Override public T visit(PropertyContext ctx) { return visitChildren(ctx); }
	@Override public T visit(CallSuffixContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ArgumentListContext ctx) { return visitChildren(ctx); }
	@Override public T visit(FunctionCallContext2 ctx) { return visitChildren(ctx); }
	@Override public T visit(ArrayLiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ArgListContext ctx) { return visitChildren(ctx); }
	@Override public T visit(OperatorContext ctx) { return visitChildren(ctx); }
	@Override public T visit(MemberAccessContext ctx) { return visitChildren(ctx); }
	@Override public T visit(IndexedAccessContext ctx) { return visitChildren(ctx); }
	@Override public T visit(PrimaryOperandContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ListAccessContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ParenPrimaryContext ctx) { return visitChildren(ctx); }
	@Override public T visit(IndexedPrimaryContext ctx) { return visitChildren(ctx); }
	@Override public T visit(BlockContext ctx) { return visitChildren(ctx); }
	@Override public T visit(ItemListContext ctx) { return visitChildren(ctx); }
	@Override public T visit(NameTokenContext ctx) { return visitChildren(ctx); }
	@Override public T visit(MemberContext ctx) { return visitChildren(ctx); }
	@Override public T visit(TermContext ctx) { return visitChildren(ctx); }
	@Override public T visit(IndexBracketContext ctx) { return visitChildren(ctx); }
	@Override public T visit(IdentifierContext ctx) { return visitChildren(ctx); }
	@Override public T visit(NameContext ctx) { return visitChildren(ctx); }
	@Override public T visit(WildcardContext ctx) { return visitChildren(ctx); }
}
