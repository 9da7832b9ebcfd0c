package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface DslVisitor<T> extends ParseTreeVisitor<T> {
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

	T visit(ParenOperandContext ctx);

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
}
