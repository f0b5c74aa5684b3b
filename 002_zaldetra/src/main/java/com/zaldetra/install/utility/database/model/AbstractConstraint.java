/*
 * Shared base for constraint models that holds an optional name and a deferrability setting, and
 * defines enums for deferrability, column nullability, foreign-key match type and referential
 * action. Most of these enums turn JDBC DatabaseMetaData codes into values through
 * lookupDatabaseMetaDataCode. Each also offers potentiallySame, a loose comparison in which
 * NOT_SPECIFIED or null matches anything. The check-constraint subclasses copy the name and
 * deferrability through the public getters and setters when they clone or convert.
 */
package com.zaldetra.install.utility.database.model;

import java.sql.DatabaseMetaData;

public abstract class AbstractConstraint
{
   private String name_ = null;
   /**
    * Starts as NOT_SPECIFIED rather than null, so an unset constraint reads as unknown to
    * potentiallySame; setDeferrability still stores null if given it.
    */
   private ConstraintDeferrabilityOption deferrability_ = ConstraintDeferrabilityOption.NOT_SPECIFIED;
   
   public AbstractConstraint()
   {}
   
   public String getName()
   {
      return(name_);
   }
   
   public void setName(String name)
   {
      name_ = name;
   }
   
   public ConstraintDeferrabilityOption getDeferrability()
   {
      return(deferrability_);
   }
   
   public void setDeferrability(ConstraintDeferrabilityOption deferrability)
   {
      deferrability_ = deferrability;
   }
   
   public static enum ConstraintDeferrabilityOption
   {
      INITIALLY_DEFERRED,
      INITIALLY_IMMEDIATE,
      NOT_DEFERRABLE,
      NOT_SPECIFIED;
      
      /**
       * Loose match that returns true for equal values, for either argument null, or for either
       * argument NOT_SPECIFIED. For example, (NOT_SPECIFIED, NOT_DEFERRABLE) gives true, while
       * (INITIALLY_DEFERRED, NOT_DEFERRABLE) gives false.
       */
      public static boolean potentiallySame(ConstraintDeferrabilityOption first, ConstraintDeferrabilityOption second)
      {
         boolean result = false;
         
         if(first == second)
            result = true;
         else if((first == null) || (second == null))
            result = true;
         else
         {
            if((first == NOT_SPECIFIED) || (second == NOT_SPECIFIED))
               result = true;
         }
         return(result);
      }
      
      /**
       * Maps the DEFERRABILITY codes reported by DatabaseMetaData.getImportedKeys to enum values;
       * any other int falls through to NOT_SPECIFIED rather than failing.
       */
      public static ConstraintDeferrabilityOption lookupDatabaseMetaDataCode(int code)
      {
         ConstraintDeferrabilityOption result = NOT_SPECIFIED;
      
         if(code == DatabaseMetaData.importedKeyInitiallyDeferred)
            result = INITIALLY_DEFERRED;
         else if(code == DatabaseMetaData.importedKeyInitiallyImmediate)
            result = INITIALLY_IMMEDIATE;
         else if(code == DatabaseMetaData.importedKeyNotDeferrable)
            result = NOT_DEFERRABLE;
            
         return(result);
      }
   }
   
   public static enum ColumnNullableOption
   {
      NO_NULLS,
      NULLABLE,
      NOT_SPECIFIED;
      
      public static boolean potentiallySame(ColumnNullableOption first, ColumnNullableOption second)
      {
         boolean result = false;
         
         if(first == second)
            result = true;
         else if((first == null) || (second == null))
            result = true;
         else
         {
            if((first == NOT_SPECIFIED) || (second == NOT_SPECIFIED))
               result = true;
         }
         return(result);
      }
      
      /**
       * Maps the NULLABLE codes from DatabaseMetaData.getColumns; columnNullableUnknown and any
       * unrecognised code stay NOT_SPECIFIED.
       */
      public static ColumnNullableOption lookupDatabaseMetaDataCode(int code)
      {
         ColumnNullableOption result = NOT_SPECIFIED;
      
         if(code == DatabaseMetaData.columnNoNulls)
            result = NO_NULLS;
         else if(code == DatabaseMetaData.columnNullable)
            result = NULLABLE;
            
         return(result);
      }
   }
   
   public static enum ForeignKeyMatchTypeOption
   {
      MATCH_FULL,
      MATCH_PARTIAL,
      MATCH_SIMPLE,
      NOT_SPECIFIED;
      
      /**
       * Same loose rule as the other enums: (MATCH_FULL, MATCH_SIMPLE) gives false, while
       * (MATCH_FULL, NOT_SPECIFIED) gives true.
       */
      public static boolean potentiallySame(ForeignKeyMatchTypeOption first, ForeignKeyMatchTypeOption second)
      {
         boolean result = false;
         
         if(first == second)
            result = true;
         else if((first == null) || (second == null))
            result = true;
         else
         {
            if((first == NOT_SPECIFIED) || (second == NOT_SPECIFIED))
               result = true;
         }
         return(result);
      }
   }
   
   public static enum ForeignKeyReferentialActionOption
   {
      NO_ACTION,
      CASCADE,
      SET_NULL,
      SET_DEFAULT,
      RESTRICT,
      NOT_SPECIFIED;

      public static boolean potentiallySame(ForeignKeyReferentialActionOption first, ForeignKeyReferentialActionOption second)
      {
         boolean result = false;
         
         if(first == second)
            result = true;
         else if((first == null) || (second == null))
            result = true;
         else
         {
            if((first == NOT_SPECIFIED) || (second == NOT_SPECIFIED))
               result = true;
         }
         return(result);
      }

      /**
       * Maps the UPDATE_RULE and DELETE_RULE codes from DatabaseMetaData key queries; an unknown
       * code yields NOT_SPECIFIED, which potentiallySame then treats as matching any action.
       */
      public static ForeignKeyReferentialActionOption lookupDatabaseMetaDataCode(int code)
      {
         ForeignKeyReferentialActionOption result = NOT_SPECIFIED;
      
         if(code == DatabaseMetaData.importedKeyNoAction)
            result = NO_ACTION;
         else if(code == DatabaseMetaData.importedKeyCascade)
            result = CASCADE;
         else if(code == DatabaseMetaData.importedKeySetNull)
            result = SET_NULL;
         else if(code == DatabaseMetaData.importedKeySetDefault)
            result = SET_DEFAULT;
         else if(code == DatabaseMetaData.importedKeyRestrict)
            result = RESTRICT;
            
         return(result);
      }
   }
}
