/*
 * Wraps one SQL-style cell value together with an integer type code from Column and a Java class,
 * where a null object stands for NULL whatever the type. Constructors infer the type and class
 * from the Java value. The convertTo methods change a value in place to another type and restore
 * the old type and class when a cast or parse fails. convertType dispatches on a type code or a
 * Column's kind, and execInstr promotes two operands to a common type before doing arithmetic or
 * string concatenation. compare, equals and compareSupportNull order two values after converting a
 * copy of one side, and the static ignoreCase flag, shared by every instance, changes how strings
 * hash and compare.
 */
package com.syroZo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import velvinex.utils.DateFormatter;
import velvinex.utils.UnexpectedException;

public class Value 
{
  // Number types from the narrowest to the widest, as execInstr widens them
  private static final List NUMBER_TYPES = Arrays.asList(Column.INTEGER,Column.LONG,Column.FLOAT,Column.DOUBLE,Column.BIG_DECIMAL);
  /**
   * Shared by all Value instances at once and read by both hashCode and compare, so values hashed
   * before a change keep hashes computed under the old setting.
   */
  private static boolean ignoreCase=false;
  /**
   * null marks an SQL NULL; isNull tests only this field, so a NULL value still carries a type and
   * a class.
   */
  Object valueObject = null;
  /**
   * Until set otherwise, a value is of type OBJECT with class Object.
   */
  int type = Column.OBJECT;
  /**
   * May differ from getClassByType(type): an OBJECT value records its real class here, e.g.
   * Boolean after convertToBooleanValue, and the conversions and compare test against it.
   */
  Class valueClass = Object.class;
  public static boolean isIgnoreCase()
  {
    return ignoreCase;
  }
  public static void setIgnoreCase(boolean _ignoreCase)
  {
    ignoreCase=_ignoreCase;
  }
  //Constructors
  public Value(Object object,int type,Class valueClass)
  {
    // The three arguments are stored as given, with no check that type, class and object agree;
    // setValueClass still maps primitive classes to their wrappers.
    this.setObject(object);
    this.setType(type);
    this.setValueClass(valueClass);
  }
  public Value(Object object,int type)
  {
    this.setObject(object);
    this.setType(type);
    // The class is derived from the type code alone, so an OBJECT code yields Object.class even
    // when the object is more specific.
    this.setValueClass(getClassByType(type));    
  }
  public Value(Object object)
  {
    // A null object leaves the defaults, type OBJECT and class Object.
    if(object==null) return;
    this.setObject(object);
    // The type comes from instanceof checks, so a Short or Byte passed here as a plain Object gets
    // type OBJECT, unlike the Short and Byte constructors, which widen to INTEGER.
    this.setType(getTypeByObject(object));
    this.setValueClass(object.getClass());
  }
  public void setObject(Object obj)
  {
    valueObject = obj;
  }
  public void setType(int _type)
  {
    type = _type;
  }
  public Value(Class cls)
  {
    // Creates a typed NULL: the object stays null while the type and class come from cls, e.g.
    // int.class gives type INTEGER with class Integer.
    this.setType(getTypeByClass(cls));
    this.setValueClass(cls);
  }
  public Value(float value)
  {
    this(new Float(value));
  }
  public Value(int value)
  {
    this(new Integer(value));
  }
  public Value(String value)
  {
    // Unlike Value(Object), a null String here still yields type STRING and class String, a typed
    // NULL; the other boxed-type constructors below behave the same way.
    this(value,Column.STRING,getClassByType(Column.STRING));
  }
  public Value(Date value)
  {
    this(value,Column.DATETIME,getClassByType(Column.DATETIME));
  }
  public Value(Float value)
  {
    this(value,Column.FLOAT,getClassByType(Column.FLOAT));
  }
  public Value(double value)
  {
    this(new Double(value));
  }
  public Value(Double value)
  {
    this(value,Column.DOUBLE,getClassByType(Column.DOUBLE));
  }
  public Value(BigDecimal value)
  {
    this(value,Column.BIG_DECIMAL,getClassByType(Column.BIG_DECIMAL));
  }
  /**
   * Short and byte values are widened and stored as Integer, type INTEGER.
   */
  public Value(short value)
  {
    this((int)value);
  }
  public Value(Short value)
  {
    // value must be non-null, since intValue is called on it before delegating to Value(int); the
    // same holds for the Byte constructor.
    this(value.intValue());
  }
  public Value(byte value)
  {
    this((int)value);
  }
  public Value(Byte value)
  {
    this(value.intValue());
  }
  public Value(long value)
  {
    this(new Long(value));
  }
  public Value(Long value)
  {
    this(value,Column.LONG,getClassByType(Column.LONG));
  }
  public Value(Integer value)
  {
    this(value,Column.INTEGER,getClassByType(Column.INTEGER));
  }
  
  //End Constructors
  
  //Getters
  public Object getObject()
  {
    return valueObject;
  }
  public int getInt()
  {
    // Only valid when the stored object is an Integer, as after convertToIntValue; another class
    // fails the cast and a NULL fails on unboxing. The typed getters below follow the same rule
    // for their own classes.
    return ((Integer)getObject()).intValue();
  }
  public float getFloat()
  {
    return ((Float)getObject()).floatValue();
  }
  public long getLong()
  {
    return ((Long)getObject()).longValue();
  }
  public double getDouble()
  {
    return ((Double)getObject()).doubleValue();
  }
  public BigDecimal getBigDecimal()
  {
    return (BigDecimal)getObject();
  }
  public Boolean getBoolean()
  {
    return (Boolean)getObject();
  }  
  public String getString()
  {
    // Works for any non-null object because it goes through toString; a NULL value fails here.
    return getObject().toString();
  }
  public Date getDateTime()
  {
    return (Date)getObject();
  }
  public int getType()
  {
    return type;
  }
  public boolean isObject()
  {
    // Booleans count as well, since they are kept as type OBJECT with class Boolean.
    return getType()==Column.OBJECT;
  }
  
  //End getters
  
  //Public methods
  
  public String toString()
  {
    // A NULL value prints the word NULL followed by its type code.
    return (getObject()==null?"NULL":getObject().toString()) + " type:" +getType();
  }
  //Sets the class of this value. It is not always equal to the result of getClassByType.
  public void setValueClass(Class valueClass)
  {
    //primitive classes are stored as their wrapper classes
    if(valueClass==float.class)
      valueClass = Float.class;
    else if(valueClass == int.class)
      valueClass =  Integer.class;
    else if(valueClass == long.class)
      valueClass = Long.class;
    else if(valueClass == double.class)
      valueClass = Double.class;
    this.valueClass = valueClass;
  }
  public Class getValueClass()
  {
    return valueClass;
  }
  public Object clone()
  {
    // The copy shares the same object reference; the conversions replace the object with setObject
    // instead of changing it, so converting the copy leaves the original intact, which compare
    // relies on.
    return new Value(getObject(),getType(),getValueClass());
  }
  public void convertToStringValue() throws SQLEngineException
  {
    // Read before the type changes so the error message can show the original value.
    Object object = getObject();
    if(getType()==Column.STRING)
      return;
    try
    {
      // For a NULL value only the type and class change, leaving a STRING-typed NULL.
      setType(Column.STRING);
      setValueClass(getClassByType(getType()));
      if(!isNull())
        setObject(object.toString());
    }
    catch(Exception e)
    {
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.lang.String");
    }
  }
    public void convertToIntValue() throws SQLEngineException
  {
    // The old type and class are saved so the catch block can put them back; the object is
    // replaced only after a new one is built, so a failed conversion leaves the value as it was.
    Object object = getObject();
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.INTEGER)
      return;
    try
    {
      // The type is switched first, so inside the switch the local type, not getType(), names the
      // source type.
      setType(Column.INTEGER);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        switch(type)
        {
          case Column.LONG:
          {
            long value = ((Long)object).longValue();
            // The narrowing cast keeps the low 32 bits, e.g. 4294967297L becomes 1.
            setObject(new Integer((int)value));
          }
          break;
          case Column.FLOAT:
          {
            float value = ((Float)object).floatValue();
            // The cast truncates toward zero, e.g. 3.9f becomes 3 and -3.9f becomes -3.
            setObject(new Integer((int)value));
          }
          break;
          case Column.DOUBLE:
          {
            double value = ((Double)object).doubleValue();
            setObject(new Integer((int)value));
          }
          break;
          case Column.BIG_DECIMAL:
          {
            BigDecimal value = ((BigDecimal)object);
            // intValue drops the fraction, e.g. 7.8 becomes 7.
            setObject(new Integer(value.intValue()));
          }
          break;
          
          // Boolean objects become 1 or 0; any other OBJECT falls through to default, with no
          // break, and is parsed from its text.
          case Column.OBJECT:
          {
            if(valueClass == Boolean.class)
            {
              if(((Boolean)object).booleanValue()==true)
                setObject(new Integer(1));
              else setObject(new Integer(0));
              break;
            }
          }
          default:
          {
                       
              // Handles STRING, DATETIME and non-Boolean OBJECT sources by parsing the trimmed
              // text, e.g. " 42 " gives 42, while "4.5" or a date's text throws
              // NumberFormatException, which the catch turns into SQLEngineException.
              setObject(new Integer(object.toString().trim()));
          }           
        }
      }
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.lang.Integer");
    }
  }
      public void convertToLongValue() throws SQLEngineException
  {
    Object object = getObject();
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.LONG)
      return;
    try
    {
      setType(Column.LONG);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        switch(type)
        {
          case Column.INTEGER:
          {
            int value = ((Integer)object).intValue();
            setObject(new Long(value));
          }
          break;
          case Column.FLOAT:
          {
            float value = ((Float)object).floatValue();
            // Truncates toward zero like the int conversion; floats beyond the long range give
            // Long.MAX_VALUE or Long.MIN_VALUE under Java's cast rules.
            setObject(new Long((long)value));
          }
          break;

          case Column.DOUBLE:
          {
            double value = ((Double)object).doubleValue();
            setObject(new Long((long)value));
          }
          break;
          case Column.BIG_DECIMAL:
          {
            BigDecimal value = ((BigDecimal)object);
            setObject(new Long(value.longValue()));
          }
          break;
          
          case Column.OBJECT:
          {
            if(valueClass == Boolean.class)
            {
              if(((Boolean)object).booleanValue()==true)
                setObject(new Long(1));
              else setObject(new Long(0));
              break;
            }
          }
          default:
          {             
              // Same text parsing as convertToIntValue, so a decimal string such as "2.0" is
              // rejected.
              setObject(new Long(object.toString().trim()));
          }
               
        }
      }
        
          
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.lang.Long");
    }
  }
        public void convertToDoubleValue() throws SQLEngineException
  {
    Object object = getObject();
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.DOUBLE)
      return;
    try
    {
      setType(Column.DOUBLE);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        switch(type)
        {
          case Column.INTEGER:
          {
            int value = ((Integer)object).intValue();
            setObject(new Double(value));
          }
          break;
          case Column.LONG:
          {
            long value = ((Long)object).longValue();
            setObject(new Double(value));
          }
          break;
          case Column.FLOAT:
          {
            // Goes through Float.toString so the float's printed digits are kept: 0.1f becomes 0.1
            // rather than the 0.10000000149011612 that widening the float directly gives.
            setObject(new Double(((Float)object).toString()));
          }
          break;
          case Column.BIG_DECIMAL:
          {
            BigDecimal value = ((BigDecimal)object);
            setObject(new Double(value.doubleValue()));
          }
          break;
          case Column.OBJECT:
          {
            if(valueClass == Boolean.class)
            {
              if(((Boolean)object).booleanValue()==true)
                setObject(new Double(1));
              else setObject(new Double(0));
              break;
            }
          }
          default:
          {
              
              setObject(new Double(object.toString().trim()));
            }          
        }
      }
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.lang.Double");
    }
  }

      public void convertToFloatValue() throws SQLEngineException
  {
    Object object = getObject();
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.FLOAT)
      return;
    try
    {
      setType(Column.FLOAT);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        switch(type)
        {
          case Column.INTEGER:
          {
            int value = ((Integer)object).intValue();
            setObject(new Float(value));
          }
          break;
          case Column.LONG:
          {
            long value = ((Long)object).longValue();
            setObject(new Float(value));
          }
          break;
          case Column.DOUBLE:
          {
            double value = ((Double)object).doubleValue();
            // The cast rounds to the nearest float, and doubles beyond the float range become
            // infinity.
            setObject(new Float((float)value));
          }
          break;
          case Column.OBJECT:
          {
            if(valueClass == Boolean.class)
            {
              if(((Boolean)object).booleanValue()==true)
                setObject(new Float(1));
              else setObject(new Float(0));
              break;
            }
          }
          // BIG_DECIMAL has no case of its own here, so it reaches default and is parsed from its
          // text, e.g. "2.50" gives 2.5.
          default:
          {
              setObject(new Float(object.toString().trim()));
            }           
        }
      }
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.lang.Float");
    }
  }
      public void convertToBigDecimalValue() throws SQLEngineException
  {
    Object object = getObject();
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.BIG_DECIMAL)
      return;
    try
    {
      setType(Column.BIG_DECIMAL);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        switch(type)
        {
          case Column.INTEGER:
          {
            setObject(BigDecimal.valueOf(((Integer)object).intValue()));
          }
          break;
          case Column.LONG:
          {
            setObject(BigDecimal.valueOf(((Long)object).longValue()));
          }
          break;
          case Column.FLOAT:
          {
            
            // Float and double go through their text so the BigDecimal holds the short decimal
            // form, e.g. 0.1f becomes 0.1 rather than the long binary expansion that new
            // BigDecimal(double) would give.
            setObject(new BigDecimal((((Float)object).toString())));
          }
          break;
          case Column.DOUBLE:
          {
            setObject(new BigDecimal((((Double)object).toString())));
          }
          break;
          case Column.OBJECT:
          {
            if(valueClass == Boolean.class)
            {
              if(((Boolean)object).booleanValue()==true)
                setObject(new BigDecimal(1));
              else setObject(new BigDecimal(0));
              break;
            }
          }
          default:
          {
              // The BigDecimal string constructor also accepts exponent forms, e.g. "1e3" gives
              // 1E+3.
              setObject(new BigDecimal(object.toString().trim()));
          }

        }
      }
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.lang.Double");
    }
  }  
  
  public void convertToDateValue(String format) throws SQLEngineException
  {
    Object object = getObject(); 
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.DATETIME)
      return;
    try
    {
      setType(Column.DATETIME);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        
        // A new SimpleDateFormat is built from the pattern on each call; a text that does not
        // match from its start throws ParseException, caught below, while trailing text after a
        // matching prefix is ignored by parse.
        setObject(new SimpleDateFormat(format).parse(object.toString()));
      }
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.util.Date");
    }
  }
  public void convertToDateValue() throws SQLEngineException
  {
    convertToDateValue(new DateFormatter());
  }
    public void convertToDateValue(DateFormatter formatter) throws SQLEngineException
  {
    Object object = getObject(); 
    int type = getType();
    Class valueClass = getValueClass();
    if(type==Column.DATETIME)
      return;
    try
    {
      setType(Column.DATETIME);
      setValueClass(getClassByType(getType()));
      if(!isNull())
      {
        // Which date texts are accepted is decided by the formatter, so failures here follow its
        // parsing rules.
        setObject(formatter.parseDate(object.toString()));
      }
    }
    catch(Exception e)
    {
      setType(type);
      setValueClass(valueClass);
      throw new SQLEngineException("Can't convert {"+object.toString() +"} value to java.util.Date");
    }
  }
  public void convertToObjectValue(Column tCol) throws SQLEngineException
  {
    int type = getType();
    Class valueClass = getValueClass();
    // Nothing changes when the value is already OBJECT with exactly the column's class.
    if(type!=Column.OBJECT || valueClass!=tCol.getColumnClass())
    {
      // A Boolean column converts the content, so text like "true" or the Integer 1 becomes a
      // Boolean.
      if(tCol.getColumnClass()==Boolean.class)
        convertToBooleanValue();
      else if(!isNull() && isSubClass(valueClass,tCol.getColumnClass())==false)
            throw new SQLEngineException("The instance of "+valueClass+" is not compatible with "+tCol.getColumnClass());
      else
      {
        // The object is kept as is and only relabelled with the column's class; a NULL passes
        // whatever its current class.
        setType(Column.OBJECT);
        setValueClass(tCol.getColumnClass());
      }
    }
  }
  
  /**
   * Walks only the superclass chain, so Integer is accepted for a Number column, while a column
   * class that is an interface matches only when it is the very same class.
   */
  private static boolean isSubClass(Class child,Class parent)
  {
    if(child==parent) return true;
    Class cls = child.getSuperclass();
    while(cls!=null)
    {
      if(cls==parent) return true;
      cls = cls.getSuperclass();
    }
    return false;
  }
  
  public void convertType(int type) throws SQLEngineException
  {
    // Uses a fresh default DateFormatter, which only matters when type is DATETIME.
    convertType(type,new DateFormatter());
  }
  public void convertType(int type,DateFormatter formatter) throws SQLEngineException
  {
    switch(type)
    {
      case Column.STRING:
      {
        convertToStringValue();
      }
      break;
      case Column.INTEGER:
      {
        convertToIntValue();
      }
      break;
      case Column.LONG:
      {
        convertToLongValue();
      }
      break;
      case Column.DOUBLE:
      {
        convertToDoubleValue();
      }
      break;
      case Column.FLOAT:
      {
        convertToFloatValue();
      }
      break;
      case Column.BIG_DECIMAL:
      {
        convertToBigDecimalValue();
      }
      break;
      case Column.DATETIME:
      {
        convertToDateValue(formatter);
      }
      break;
      // Type OBJECT and unknown codes are rejected here.
      default:
      throw new SQLEngineException("This datatype is not supported");
    }
  }

  
  public void convertToBooleanValue() throws SQLEngineException
  {
    int type = getType();
    Class valueClass = getValueClass();
    // A value that already holds a Boolean as OBJECT is left untouched.
    if(type==Column.OBJECT && valueClass == Boolean.class)
      return;
    // The type and class are set before the object is inspected, so a NULL becomes a Boolean-typed
    // NULL.
    setType(Column.OBJECT);
    setValueClass(Boolean.class);
    Object obj = getObject();
    if(obj instanceof Boolean)
      return;
    if(obj==null) return;
    String str = obj.toString();
    // Only "1", "1.0" and, ignoring case, "true" and "t" give TRUE; every other text gives FALSE,
    // e.g. "yes", "2" or "0.5", so this conversion never throws.
    if(str.equals("1") || str.equals("1.0") || str.equalsIgnoreCase("true") ||str.equalsIgnoreCase("t"))
      setObject(Boolean.TRUE);
    else setObject(Boolean.FALSE);
  }  
  public void convertType(Column tCol) throws SQLEngineException
  {
    convertType(tCol,new DateFormatter());
  }
  /**
   * Kind OBJECT is not accepted by convertType(int), which throws for it, so object columns are routed
   * to convertToObjectValue.
   */
  public void convertType(Column tCol,DateFormatter formatter) throws SQLEngineException
  {
    if(tCol.getKind()!=Column.OBJECT)
      convertType(tCol.getKind(),formatter);
    else
      convertToObjectValue(tCol);
  }
  public boolean isNull()
  {
    if(getObject()==null) return true;
    return false;  
  }
  //End public methods
  
  //Static methods
  static Class getClassByType(int type)
  {
    // Type OBJECT and any unknown code map to Object.class.
    Class res = Object.class;
    switch(type)
    {
      case Column.INTEGER:
        res = Integer.class;
        break;
      case Column.FLOAT:
        res = Float.class;
        break;
      case Column.LONG:
        res = Long.class;
        break;
      case Column.STRING:
        res = String.class;
        break;
      case Column.DATETIME:
        res = Date.class;
        break;
      case Column.DOUBLE:
        res = Double.class;
        break;
      case Column.BIG_DECIMAL:
        res = BigDecimal.class;
        break;
    }
    return res;
  }
  static int getTypeByObject(final Object obj)
  {
    // Objects of no listed class fall back to type OBJECT.
    int res = Column.OBJECT;
    // Short, Byte, Boolean and every class not tested here keep type OBJECT.
    if(obj instanceof Integer)
      res = Column.INTEGER;
    else if(obj instanceof Float)
      res = Column.FLOAT;
    else if(obj instanceof Long)
      res = Column.LONG;
    else if(obj instanceof Double)
      res = Column.DOUBLE;
    else if(obj instanceof BigDecimal)
      res = Column.BIG_DECIMAL;
    else if(obj instanceof String)
      res = Column.STRING;
    else if(obj instanceof Date)
      res = Column.DATETIME;
    else if(obj instanceof java.sql.Date)
      res = Column.DATETIME;
    return res;
  }
  static int getTypeByClass(final Class cls)
  {
    int res = Column.OBJECT;
    // Matches by exact class, so subclasses other than java.sql.Date, such as java.sql.Timestamp,
    // map to OBJECT.
    if(cls == Float.class || cls==float.class)
      res = Column.FLOAT;
    else if(cls == Integer.class || cls == int.class)
      res = Column.INTEGER;
    else if(cls == Long.class || cls == long.class)
       res = Column.LONG;
    else if(cls == Double.class || cls == double.class)
        res = Column.DOUBLE;
    else if(cls == BigDecimal.class)
        res = Column.BIG_DECIMAL;
    else if(cls == String.class)
        res = Column.STRING;
    else if(cls == Date.class || cls == java.sql.Date.class)
        res = Column.DATETIME;
    return res;
  }
  public static Value createNullValue(int type)
  {
    Object nullObj = null;
    // The result holds a null object with the class for type, e.g. INTEGER gives class Integer.
    return new Value(nullObj,type);
  }
  // Operation codes: 2 addition, 3 subtraction, 4 multiplication, 5 division
  public static Value execInstr(Value first,Value second,int operation) throws Exception
  {
    
    Object res = null;
    
    // When either side is NULL no conversion happens and the result is a NULL of first's type.
    if(!first.isNull() && !second.isNull())
    {
      // Promotion converts the operands passed in, in place, so callers see first or second
      // changed afterwards; an INTEGER first widens to any wider number type of second.
      if(first.getType()==Column.INTEGER && 
         (second.getType()==Column.LONG || second.getType()==Column.FLOAT || second.getType()==Column.DOUBLE || second.getType()==Column.BIG_DECIMAL))
        first.convertType(second.getType());
      else if (first.getType()==Column.LONG && second.getType()==Column.FLOAT)
      {
        // Both go to DOUBLE, e.g. LONG 3 and FLOAT 0.5 become 3.0 and 0.5, whose sum is 3.5.
        first.convertType(Column.DOUBLE);
        second.convertType(Column.DOUBLE);
      }
      else if (first.getType()==Column.LONG && 
              (second.getType()==Column.DOUBLE  || second.getType()==Column.BIG_DECIMAL))
        first.convertType(second.getType());
      else if (first.getType()==Column.FLOAT && 
              (second.getType()==Column.DOUBLE  || second.getType()==Column.BIG_DECIMAL))
        first.convertType(second.getType());
      
      else if (first.getType()==Column.DOUBLE && 
              (second.getType()==Column.BIG_DECIMAL))
        first.convertType(second.getType());
            
      else
        second.convertType(first.getType());
      // Every other pairing converts second to first's type, even when second is wider or not a
      // number: FLOAT with LONG gives FLOAT, and INTEGER with STRING "5" parses the string to 5.
      // An OBJECT first throws from convertType; a DATETIME first reaches the default case.
      switch(first.getType())
      {
        case Column.STRING:
        {
          String f = first.getString();
          String s = second.getString();
          // Only operation 2 concatenates; any other code returns first's string unchanged.
          if(operation == 2)
            f = new StringBuffer(f).append(s).toString();
          res = new Value(f);
        }
        break;
        case Column.INTEGER:
        {
          int f = first.getInt();
          int s = second.getInt();
          // int arithmetic wraps on overflow, e.g. Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE,
          // and division truncates, 7 / 2 giving 3; a zero divisor throws ArithmeticException, and
          // an unknown operation code returns first unchanged.
          if(operation == 2)
            f += s;
          else if (operation == 3)
            f -= s;
          else if (operation == 4)
            f *= s;
          else if (operation == 5)
            f/= s;
          res = new Value(f);
        }
        break;
        case Column.LONG:
        {
          long f = first.getLong();
          long s = second.getLong();
          // Same rules as the int case, at 64 bits.
          if(operation == 2)
            f += s;
          else if (operation == 3)
            f -= s;
          else if (operation == 4)
            f *= s;
          else if (operation == 5)
            f/= s;
          res = new Value(f);
        }
        break;
        case Column.DOUBLE:
        {
          double f = first.getDouble();
          double s = second.getDouble();
          // A zero divisor gives infinity or NaN instead of throwing, e.g. 1.0 / 0 gives Infinity.
          if(operation == 2)
            f += s;
          else if (operation == 3)
            f -= s;
          else if (operation == 4)
            f *= s;
          else if (operation == 5)
            f/= s;
          res = new Value(f);
        }
        break;
        case Column.BIG_DECIMAL:
        {
          BigDecimal f = first.getBigDecimal();
          BigDecimal s = second.getBigDecimal();
          // Addition, subtraction and multiplication are exact; division is rounded to 34
          // significant digits by DECIMAL128, so 1 / 3 gives 0.333… with 34 threes instead of
          // throwing for a non-terminating result, though a zero divisor still throws
          // ArithmeticException.
          if(operation == 2)
            f = f.add(s);
          else if (operation == 3)
            f = f.subtract(s);
          else if (operation == 4)
            f = f.multiply(s);
          else if (operation == 5)
            f = f.divide(s,MathContext.DECIMAL128);
          res = new Value(f);
        }
        break;
        case Column.FLOAT:
        {
          float f = first.getFloat();
          float s = second.getFloat();
          if(operation == 2)
            f += s;
          else if (operation == 3)
            f -= s;
          else if (operation == 4)
            f *= s;
          else if (operation == 5)
            f/= s;
          res = new Value(f);
        }
        break;
        default:
          // DATETIME has no arithmetic, so it ends here.
          throw new Exception("Operation is not supported");
      }
      return (Value)res;
    }
    // The type is first's original one, since a NULL operand skips promotion, e.g. an INTEGER NULL
    // plus DOUBLE 2.5 gives an INTEGER NULL.
    return createNullValue(first.getType());
  }
  public int hashCode()
  {
    //strings are hashed case-insensitively when ignoreCase is set
    if(valueObject instanceof String && ignoreCase) return ((String)valueObject).toUpperCase().hashCode();
    // NULL hashes to 0, in line with equals treating two NULLs as equal.
    if(valueObject==null) return 0;
    return valueObject.hashCode();
  }
  public boolean equals(Object obj)
  {
    if(obj==null) return false;
    // obj must be a Value; any other class fails this cast.
    Value value = (Value)obj;
    // Two NULLs are equal here, although compareSupportNull reports unknown for them; one NULL
    // against a non-NULL gets null from compareSupportNull and so false.
    if(this.isNull() && value.isNull()) return true;
    Object result = null;
    boolean res = false;
    try
    {
      result = compareSupportNull(this,value,0);
      
    }
    catch(Exception e)
    {
      // Any exception from the comparison, such as a failed conversion, is rethrown as
      // UnexpectedException carrying only its message.
      throw new UnexpectedException(e.getMessage());
    }
    if(result!=null)
    {
      if (((Boolean)result).booleanValue()==true)
        res = true;
    }
    return res;
  }
  /**
   * When the types differ, a copy of the argument is converted to this value's type, or to Boolean
   * when this value holds a Boolean; a number is compared as the wider of the two number types.
   */
  int compare(Value compareValue) throws Exception
  {
    int res = 0;
    int t = this.getType();
    if(t != compareValue.getType())
    {
      // Cloned so that converting the argument leaves the caller's value untouched.
      compareValue = (Value)compareValue.clone();
      // valueClass here is this value's class. When the argument is the wider number type, the
      // comparison runs the other way and is negated: INTEGER 3 against DOUBLE 3.5 converts a copy
      // of the 3 to 3.0, compares 3.5 with it for 1, and returns -1.
      if(valueClass == Boolean.class)
        compareValue.convertToBooleanValue();
      else if(NUMBER_TYPES.indexOf(t) >= 0 && NUMBER_TYPES.indexOf(compareValue.getType()) > NUMBER_TYPES.indexOf(t))
        return -compareValue.compare(this);
      else compareValue.convertType(t);
    }
    // A failed conversion has already thrown before this point, e.g. INTEGER 5 against STRING
    // "abc", and a non-Boolean OBJECT receiver throws from convertType.
    Object first = this.getObject();
    Object second = compareValue.getObject();
    
    if(first instanceof Boolean && second instanceof Boolean)
    {
      boolean f = ((Boolean)first).booleanValue();
      boolean s = ((Boolean)second).booleanValue();
            
      // FALSE orders before TRUE.
      if(f==s) return 0;
      else if (f==true) return 1;
      else return -1;
    }
    else if(first instanceof String && second instanceof String && ignoreCase)
      return ((String)first).toUpperCase().compareTo(((String)second).toUpperCase());
      
    else
      try
      {
        // Everything else, including strings when ignoreCase is off, uses the object's own
        // compareTo; a class without Comparable, or two OBJECT values of unrelated classes, raises
        // an exception that becomes SQLEngineException.
        res = ((Comparable)first).compareTo((Comparable)second);
      }
      catch(Exception ex)
      {
        throw new SQLEngineException("Class "+first.getClass().getName()+" must implement java.lang.Comparable interface to be able to compare its values");
      }
    return res;
  }
  public static Boolean compareSupportNull(Value first,Value second,int operation) throws Exception
  {
    // Returns null, meaning unknown, when either side is NULL, so callers get three-valued
    // results; equals maps that null to false.
    if(!first.isNull() && !second.isNull())
      return compare(first,second,operation);
    else return null;
  }
  // Condition codes: 0 =, 1 >=, 2 <=, 3 >, 4 <, 5 <>
  static boolean compare(Value first, Value second, int operation) throws Exception
  {
    boolean res = false;
    // Each code calls first.compare once, so compare's conversion rules apply to every condition;
    // an unknown code throws before any comparison.
    switch(operation)
    {
      case 0:
        res = (first.compare(second)==0);
        break;
      case 1:
        res = (first.compare(second)>=0);
        break;
      case 2:
        res = (first.compare(second)<=0);
        break;
      case 3:
        res = (first.compare(second)>0);
        break;
      case 4:
        res = (first.compare(second)<0);
        break;        
      case 5:
        res = (first.compare(second)!=0);
        break;
      default:
        throw new Exception("This condition of the WHERE clause is not support");
    }
    return res;
  }  
  //End static methods 
  
}
