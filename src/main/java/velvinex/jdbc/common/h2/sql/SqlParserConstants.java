/*
 * Defines the integer token kinds and lexical-state numbers for SQL text, plus a printable image
 * for each kind. A token's kind is both its constant here and its index into tokenImage, so the
 * two must stay aligned: inserting or removing a kind shifts every later index. Kinds 1 to 10 and
 * 147 to 168 appear only in tokenImage and have no named constant, so code needing them must use
 * the raw number or compare images.
 */
package velvinex.jdbc.common.h2.sql;

public interface SqlParserConstants {

  /**
   * Kind 0 marks end of input and its image is <EOF>. It equals DEFAULT below only by value,
   * because token kinds and lexical states are separate number spaces.
   */
  int EOF = 0;
  /**
   * Keywords start at 11 because kinds 1 to 7 are the space, tab, carriage return, newline and
   * comment delimiter images, and 8 to 10 are kinds with no literal image.
   */
  int K_ALL = 11;
  int K_ALTER = 12;
  int K_ADD = 13;
  /**
   * ANALIZE and ANALYZE (132) are two distinct keyword kinds, so a rule taking either spelling
   * must match both numbers.
   */
  int K_ANALIZE = 14;
  int K_AND = 15;
  int K_ANY = 16;
  int K_AS = 17;
  int K_ASC = 18;
  int K_BETWEEN = 19;
  int K_BY = 20;
  int K_CALL = 21;
  int K_CASCADE = 22;
  int K_CASE = 23;
  int K_CAST = 24;
  int K_CHAINED = 25;
  int K_CHECK = 26;
  int K_CLUSTER = 27;
  int K_CLUSTERED = 28;
  int K_COLLATE = 29;
  int K_COLUMN = 30;
  int K_COLUMNS = 31;
  int K_COMPUTE = 32;
  int K_CONSTRAINT = 33;
  int K_CONSUMERS = 34;
  int K_CREATE = 35;
  int K_CROSS = 36;
  int K_DATEADD = 37;
  int K_DATEDIFF = 38;
  int K_DEFAULT = 39;
  int K_DELETE = 40;
  int K_DESC = 41;
  int K_DESCRIPTOR = 42;
  int K_DISTINCT = 43;
  int K_DROP = 44;
  int K_ELSE = 45;
  int K_END = 46;
  int K_ESTIMATE = 47;
  int K_EXCEPT = 48;
  int K_EXEC = 49;
  int K_EXECUTE = 50;
  int K_EXISTS = 51;
  int K_FOREIGN = 52;
  int K_FROM = 53;
  int K_FULL = 54;
  int K_FULLSCAN = 55;
  int K_GO = 56;
  int K_GROUP = 57;
  int K_HAVING = 58;
  int K_IMMEDIATE = 59;
  int K_IF = 60;
  int K_IN = 61;
  int K_INDEX = 62;
  int K_INDICATOR = 63;
  int K_INNER = 64;
  int K_INSERT = 65;
  int K_INTO = 66;
  int K_IS = 67;
  int K_JOIN = 68;
  int K_KEY = 69;
  int K_LIKE = 70;
  int K_LIST = 71;
  int K_LEFT = 72;
  int K_MINUS = 73;
  int K_NATURAL = 74;
  int K_NONCLUSTERED = 75;
  int K_NOT = 76;
  int K_NORECOMPUTE = 77;
  int K_NULL = 78;
  int K_ON = 79;
  int K_OR = 80;
  int K_ORDER = 81;
  int K_OUT = 82;
  int K_OUTER = 83;
  int K_PARTITION = 84;
  int K_PERCENT = 85;
  int K_PRIMARY = 86;
  int K_RECOMPILE = 87;
  int K_REFERENCES = 88;
  int K_RESAMPLE = 89;
  int K_RIGHT = 90;
  int K_ROWS = 91;
  int K_SAMPLE = 92;
  int K_SELECT = 93;
  int K_SET = 94;
  int K_SHUTDOWN = 95;
  int K_SOME = 96;
  int K_STATISTICS = 97;
  int K_STRUCTURE = 98;
  int K_TABLE = 99;
  int K_THEN = 100;
  int K_TO = 101;
  int K_UNION = 102;
  int K_UNIQUE = 103;
  int K_UPDATE = 104;
  int K_USING = 105;
  int K_VALIDATE = 106;
  int K_VALUES = 107;
  int K_VIEW = 108;
  int K_WHEN = 109;
  int K_WHERE = 110;
  int K_WITH = 111;
  int K_TOP = 112;
  int K_CACHE = 113;
  int K_MEMORY = 114;
  int K_CACHED = 115;
  int K_TEMP = 116;
  int K_LOCAL = 117;
  int K_GLOBAL = 118;
  int K_TEMPORARY = 119;
  int K_SAVE = 120;
  int K_SPECIFICATION = 121;
  int K_LIMIT = 122;
  int K_OFFSET = 123;
  int K_SAMPLE_SIZE = 124;
  int K_FOR = 125;
  int K_TRUE = 126;
  int K_FALSE = 127;
  int K_YES = 128;
  int K_NO = 129;
  int K_EXPLAIN = 130;
  int K_PLAN = 131;
  int K_ANALYZE = 132;
  /**
   * Its image is CASEWHEN as one word, unlike CASE (23) followed by WHEN (109), which are two
   * separate tokens.
   */
  int K_CASE_WHEN = 133;
  int K_IIF = 134;
  int K_NOCHECK = 135;
  int K_RELOAD = 136;
  /**
   * Kinds 137 to 146 stand for classes of text, such as numbers, identifiers and quoted strings,
   * rather than one fixed word, so their images are names in angle brackets.
   */
  int S_NUMBER = 137;
  int S_INTEGER = 138;
  /**
   * These kinds lack the S_ prefix yet still hold kind numbers and image slots, 139 to 144.
   */
  int FLOAT = 139;
  int INTEGER = 140;
  int DIGIT = 141;
  int S_IDENTIFIER = 142;
  int LETTER = 143;
  int SPECIAL_CHARS = 144;
  int S_CHAR_LITERAL = 145;
  int S_QUOTED_IDENTIFIER = 146;

  /**
   * Lexical state numbers, a separate space from token kinds, so DEFAULT here (0) is unrelated to
   * K_DEFAULT (39).
   */
  int DEFAULT = 0;
  int WithinComment = 1;
  int LineComment = 2;

  /**
   * Indexed by token kind: tokenImage[K_SELECT] holds SELECT wrapped in double quotes, while
   * tokenImage[S_IDENTIFIER] holds the name in angle brackets. Punctuation and operators fill
   * indexes 147 (semicolon) to 168 (at sign), where != at 154 and <> at 156 are distinct kinds.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"/*\"",
    "\"--\"",
    "\"*/\"",
    "<token of kind 8>",
    "<token of kind 9>",
    "<token of kind 10>",
    "\"ALL\"",
    "\"ALTER\"",
    "\"ADD\"",
    "\"ANALIZE\"",
    "\"AND\"",
    "\"ANY\"",
    "\"AS\"",
    "\"ASC\"",
    "\"BETWEEN\"",
    "\"BY\"",
    "\"CALL\"",
    "\"CASCADE\"",
    "\"CASE\"",
    "\"CAST\"",
    "\"CHAINED\"",
    "\"CHECK\"",
    "\"CLUSTER\"",
    "\"CLUSTERED\"",
    "\"COLLATE\"",
    "\"COLUMN\"",
    "\"COLUMNS\"",
    "\"COMPUTE\"",
    "\"CONSTRAINT\"",
    "\"CONSUMERS\"",
    "\"CREATE\"",
    "\"CROSS\"",
    "\"DATEADD\"",
    "\"DATEDIFF\"",
    "\"DEFAULT\"",
    "\"DELETE\"",
    "\"DESC\"",
    "\"DESCRIPTOR\"",
    "\"DISTINCT\"",
    "\"DROP\"",
    "\"ELSE\"",
    "\"END\"",
    "\"ESTIMATE\"",
    "\"EXCEPT\"",
    "\"EXEC\"",
    "\"EXECUTE\"",
    "\"EXISTS\"",
    "\"FOREIGN\"",
    "\"FROM\"",
    "\"FULL\"",
    "\"FULLSCAN\"",
    "\"GO\"",
    "\"GROUP\"",
    "\"HAVING\"",
    "\"IMMEDIATE\"",
    "\"IF\"",
    "\"IN\"",
    "\"INDEX\"",
    "\"INDICATOR\"",
    "\"INNER\"",
    "\"INSERT\"",
    "\"INTO\"",
    "\"IS\"",
    "\"JOIN\"",
    "\"KEY\"",
    "\"LIKE\"",
    "\"LIST\"",
    "\"LEFT\"",
    "\"MINUS\"",
    "\"NATURAL\"",
    "\"NONCLUSTERED\"",
    "\"NOT\"",
    "\"NORECOMPUTE\"",
    "\"NULL\"",
    "\"ON\"",
    "\"OR\"",
    "\"ORDER\"",
    "\"OUT\"",
    "\"OUTER\"",
    "\"PARTITION\"",
    "\"PERCENT\"",
    "\"PRIMARY\"",
    "\"RECOMPILE\"",
    "\"REFERENCES\"",
    "\"RESAMPLE\"",
    "\"RIGHT\"",
    "\"ROWS\"",
    "\"SAMPLE\"",
    "\"SELECT\"",
    "\"SET\"",
    "\"SHUTDOWN\"",
    "\"SOME\"",
    "\"STATISTICS\"",
    "\"STRUCTURE\"",
    "\"TABLE\"",
    "\"THEN\"",
    "\"TO\"",
    "\"UNION\"",
    "\"UNIQUE\"",
    "\"UPDATE\"",
    "\"USING\"",
    "\"VALIDATE\"",
    "\"VALUES\"",
    "\"VIEW\"",
    "\"WHEN\"",
    "\"WHERE\"",
    "\"WITH\"",
    "\"TOP\"",
    "\"CACHE\"",
    "\"MEMORY\"",
    "\"CACHED\"",
    "\"TEMP\"",
    "\"LOCAL\"",
    "\"GLOBAL\"",
    "\"TEMPORARY\"",
    "\"SAVE\"",
    "\"SPECIFICATION\"",
    "\"LIMIT\"",
    "\"OFFSET\"",
    "\"SAMPLE_SIZE\"",
    "\"FOR\"",
    "\"TRUE\"",
    "\"FALSE\"",
    "\"YES\"",
    "\"NO\"",
    "\"EXPLAIN\"",
    "\"PLAN\"",
    "\"ANALYZE\"",
    "\"CASEWHEN\"",
    "\"IIF\"",
    "\"NOCHECK\"",
    "\"RELOAD\"",
    "<S_NUMBER>",
    "<S_INTEGER>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<S_IDENTIFIER>",
    "<LETTER>",
    "<SPECIAL_CHARS>",
    "<S_CHAR_LITERAL>",
    "<S_QUOTED_IDENTIFIER>",
    "\";\"",
    "\"*\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "\".\"",
    "\"=\"",
    "\"!=\"",
    "\"#\"",
    "\"<>\"",
    "\">\"",
    "\">=\"",
    "\"<\"",
    "\"<=\"",
    "\"+\"",
    "\"-\"",
    "\"||\"",
    "\"/\"",
    "\"**\"",
    "\"%\"",
    "\":\"",
    "\"@\"",
  };

}
