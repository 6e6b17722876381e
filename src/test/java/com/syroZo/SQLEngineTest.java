/*
 * Checks the SQL engine's values, columns and in-memory table from the outside: conversions
 * between value kinds, arithmetic and comparisons through static helpers of Value, how column
 * kinds map to JDBC types, and how a table refuses a row it cannot convert. Value's ignore-case
 * switch is static and shared, so the one test that turns it on must turn it off again before it
 * ends.
 */
package com.syroZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import velvinex.database.types.MemoType;
import velvinex.utils.swap.SwapManager;

/**
 * Values, columns and the SQL engine table's insert.
 */
public class SQLEngineTest
{
    @Test
    public void valuesConvertBetweenKinds() throws Exception
    {
        // Spaces around the text are trimmed before parsing, so " 42 " becomes 42.
        Value v = new Value(" 42 ");
        v.convertType(Column.INTEGER);
        assertEquals(Integer.valueOf(42), v.getObject());

        // The fraction is cut toward zero: -2.9 gives -2, not the -3 that rounding down would
        // give.
        v = new Value(-2.9);
        v.convertToIntValue();
        assertEquals(Integer.valueOf(-2), v.getObject());

        // The float goes through its decimal text, not a widening cast: (double)0.1f would be
        // 0.10000000149011612, which does not equal 0.1.
        v = new Value(0.1f);
        v.convertToDoubleValue();
        assertEquals(Double.valueOf(0.1), v.getObject());
        // Likewise the BigDecimal is built from the text "0.1", so it has scale 1 and equals new
        // BigDecimal("0.1") exactly.
        v = new Value(0.1f);
        v.convertToBigDecimalValue();
        assertEquals(new BigDecimal("0.1"), v.getObject());

        v = new Value(Boolean.TRUE);
        v.convertToLongValue();
        assertEquals(Long.valueOf(1), v.getObject());
        // "T" reads as true while "yes" reads as false without an error, so only some spellings
        // count as true and other text becomes false.
        v = new Value("T");
        v.convertToBooleanValue();
        assertEquals(Boolean.TRUE, v.getObject());
        v = new Value("yes");
        v.convertToBooleanValue();
        assertEquals(Boolean.FALSE, v.getObject());

        // A date without a time is read as midnight of that day; the text with a time is converted
        // when the target is given as a DATETIME column rather than as a kind number.
        v = new Value("2002-01-21");
        v.convertToDateValue();
        assertEquals(new GregorianCalendar(2002, Calendar.JANUARY, 21).getTime(), v.getObject());
        v = new Value("2002-01-21 10:30:00");
        v.convertType(new Column("d", Column.DATETIME));
        assertEquals(new GregorianCalendar(2002, Calendar.JANUARY, 21, 10, 30).getTime(), v.getObject());

        // A null value stays null on conversion but takes the target's class, so getValueClass
        // then reports Integer.
        v = new Value((Object)null);
        v.convertType(Column.INTEGER);
        assertTrue(v.isNull());
        assertEquals(Integer.class, v.getValueClass());

        // Text that is not a number fails with the engine's own exception, whose message quotes
        // the text in braces and names the target class.
        try
        {
            new Value("abc").convertType(Column.INTEGER);
            fail("abc became an integer");
        }
        catch (SQLEngineException e)
        {
            assertEquals("[SQL Engine API] Can't convert {abc} value to java.lang.Integer", e.getMessage());
        }
        // convertType(int) refuses the OBJECT kind.
        try
        {
            new Value("x").convertType(Column.OBJECT);
            fail("kind 11 was accepted by convertType(int)");
        }
        catch (SQLEngineException e)
        {
        }
    }

    @Test
    public void arithmeticWidensToTheWiderOperand() throws Exception
    {
        // An int and a double give a result of kind 5 holding 3.5, so the int is widened rather
        // than the double cut to a whole number.
        Value r = Value.execInstr(new Value(2), new Value(1.5), 2);
        assertEquals(5, r.getType());
        assertEquals(3.5, r.getDouble(), 0);
        // The text "3" is converted to the long kind of the other operand instead of failing.
        assertEquals(6L, Value.execInstr(new Value(20L), new Value("3"), 5).getLong());
        // The double 0.2 joins the BigDecimal through its decimal text, so the result is exactly
        // 0.3, without the long binary expansion that new BigDecimal(0.2) would carry.
        assertEquals(new BigDecimal("0.3"), Value.execInstr(new Value(new BigDecimal("0.1")), new Value(0.2), 2).getObject());
        assertEquals(-0.5f, Value.execInstr(new Value(1.5f), new Value(2), 3).getFloat(), 0);
        assertEquals("ab", Value.execInstr(new Value("a"), new Value("b"), 2).getString());
        assertEquals("a", Value.execInstr(new Value("a"), new Value("b"), 4).getString());
        // A BigDecimal quotient that does not terminate, such as -1 by 3, is rounded to a fixed
        // number of digits instead of throwing.
        assertEquals(new BigDecimal("-0.3333333333333333333333333333333333"),
                     Value.execInstr(new Value(new BigDecimal(-1)), new Value(new BigDecimal(3)), 5).getObject());

        // A null operand gives a null result rather than an exception, and the result still
        // reports kind 2.
        Value nullResult = Value.execInstr(new Value(2), Value.createNullValue(5), 2);
        assertTrue(nullResult.isNull());
        assertEquals(2, nullResult.getType());
        // Code 5 on two ints with a zero divisor is expected to throw Java's ArithmeticException,
        // not to give null or an engine exception.
        try
        {
            Value.execInstr(new Value(1), new Value(0), 5);
            fail("integer division by zero");
        }
        catch (ArithmeticException e)
        {
        }
    }

    @Test
    public void comparisonsConvertTheSecondOperandAndKeepNullUnknown() throws Exception
    {
        // The text "5" is converted to the number's kind, so code 0 holds.
        assertEquals(Boolean.TRUE, Value.compareSupportNull(new Value(5), new Value("5"), 0));
        assertEquals(Boolean.TRUE, Value.compareSupportNull(new Value(5), new Value(4L), 3));
        assertEquals(Boolean.FALSE, Value.compareSupportNull(new Value("a"), new Value("b"), 1));
        assertEquals(Boolean.TRUE, Value.compareSupportNull(new Value(Boolean.TRUE), new Value("0"), 3));
        // A null second operand gives null, an unknown result, rather than true or false.
        assertNull(Value.compareSupportNull(new Value(1), Value.createNullValue(2), 0));
        // 1.5 is not cut to 1 before comparing: if it were, code 0 would give true here.
        assertEquals(Boolean.FALSE, Value.compareSupportNull(new Value(1), new Value(1.5), 0));
        assertEquals(Boolean.TRUE, Value.compareSupportNull(new Value(1), new Value(1.5), 4));
        // equals compares after converting without changing the text value, which still holds the
        // string "5".
        Value text = new Value("5");
        assertTrue(new Value(5).equals(text));
        assertEquals("5", text.getObject());
        // Two nulls are equal even when their kinds differ, while a value does not equal a null.
        assertTrue(Value.createNullValue(2).equals(Value.createNullValue(0)));
        assertFalse(new Value(1).equals(Value.createNullValue(2)));

        // The switch is static, so finally resets it to keep later tests case-sensitive; hashCode
        // must agree as well for the values it makes equal.
        assertFalse(new Value("abc").equals(new Value("ABC")));
        Value.setIgnoreCase(true);
        try
        {
            assertTrue(new Value("abc").equals(new Value("ABC")));
            assertEquals(new Value("abc").hashCode(), new Value("ABC").hashCode());
        }
        finally
        {
            Value.setIgnoreCase(false);
        }
        try
        {
            Value.compareSupportNull(new Value(1), new Value(2), 6);
            fail("unknown condition accepted");
        }
        catch (Exception e)
        {
            assertEquals("This condition of the WHERE clause is not support", e.getMessage());
        }
    }

    @Test
    public void columnKindsMapToSQLTypes()
    {
        // toString gives the name upper-cased and the kind's SQL name in brackets.
        Column id = new Column("id", Column.INTEGER);
        assertEquals("ID[INTEGER]", id.toString());
        assertEquals(Integer.class, id.getColumnClass());
        assertEquals("BIGINT", new Column("n", Column.LONG).getSQLTypeName());
        assertEquals("NUMERIC", new Column("n", Column.BIG_DECIMAL).getSQLTypeName());
        assertEquals("TIMESTAMP", new Column("n", Column.DATETIME).getSQLTypeName());
        assertEquals("VARCHAR", new Column("n").getSQLTypeName());

        // An OBJECT column's SQL type follows the class set after construction: JAVA_OBJECT with
        // none, BOOLEAN for Boolean and LONGVARCHAR for MemoType.
        Column flag = new Column("flag", Column.OBJECT);
        assertEquals("JAVA_OBJECT", flag.getSQLTypeName());
        flag.setColumnClass(Boolean.class);
        assertEquals(Types.BOOLEAN, flag.getSQLType());
        assertTrue(flag.isBoolean());
        Column memo = new Column("memo", Column.OBJECT);
        memo.setColumnClass(MemoType.class);
        assertEquals("LONGVARCHAR", memo.getSQLTypeName());

        // The reverse mapping is not the inverse of getSQLTypeName: DECIMAL gives DOUBLE rather
        // than BIG_DECIMAL, DATE gives DATETIME and BOOLEAN gives OBJECT.
        assertEquals(Column.DOUBLE, Column.getKindFromSQLType(Types.DECIMAL));
        assertEquals(Column.DATETIME, Column.getKindFromSQLType(Types.DATE));
        assertEquals(Column.OBJECT, Column.getKindFromSQLType(Types.BOOLEAN));
        assertEquals(Column.STRING, Column.getKindFromSQLType(Types.CHAR));
    }

    @Test
    public void tableRefusesAValueItsColumnCannotHold() throws Exception
    {
        Columns columns = new Columns();
        columns.add(new Column("id", Column.INTEGER));
        columns.add(new Column("price", Column.BIG_DECIMAL));
        Column memo = new Column("memo", Column.OBJECT);
        memo.setColumnClass(MemoType.class);
        columns.add(memo);
        try
        {
            // Column names are matched ignoring case, so "ID" clashes with "id".
            columns.add(new Column("ID"));
            fail("a second ID column was added");
        }
        catch (SQLEngineException e)
        {
        }
        SQLTable table = new SQLTable(columns, SwapManager.MEMORY_SWAP_TYPE, "tst", ".swp");
        // Each cell is converted to its column's kind on insert: "7" becomes 7, the double 1.5
        // becomes BigDecimal 1.5 and null stays null in the memo column.
        table.insert(new ArrayList(Arrays.asList("7", 1.5, null)));
        try
        {
            // The refused row must leave no trace: the table still holds exactly one row
            // afterwards.
            table.insert(new ArrayList(Arrays.asList("seven", 1.5, null)));
            fail("seven became an integer");
        }
        catch (SQLEngineException e)
        {
        }
        table.beforeFirst();
        assertEquals(Arrays.asList(7, new BigDecimal("1.5"), null), table.next().getArrayListRow());
        assertFalse(table.hasNext());
    }
}
