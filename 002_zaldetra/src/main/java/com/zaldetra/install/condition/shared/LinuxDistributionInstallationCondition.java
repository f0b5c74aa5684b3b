package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.platform.unix.linux.LinuxDistributionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This installation condition determines if a given distribution is the same as
 * the host operating system distribution. If the provided distribution string
 * matches the host operating system, the condition is met. The list of known
 * distributions is held in the {@link #DISTRIBUTIONS} property. The conditions
 * are interpreted as follows:
 * <P>
 * <TABLE BORDER="1" CELLPADDING="2" CELLSPACING="0" WIDTH="100%">
 * <TR>
 * <TD>&nbsp;</TD>
 * <TD><B>condition</B></TD>
 * <TD><B>is true when ...</B></TD>
 * </TR>
 * <TR>
 * <TD>1</TD>
 * <TD>
 * <CODE>ARCH</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isArchVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>2</TD>
 * <TD>
 * <CODE>CENTOS</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isCentOSVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>3</TD>
 * <TD>
 * <CODE>DEBIAN</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isDebianVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>4</TD>
 * <TD>
 * <CODE>FEDORA</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isFedoraVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>5</TD>
 * <TD>
 * <CODE>GENTOO</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isGentooVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>6</TD>
 * <TD>
 * <CODE>KNOPPIX</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isKnoppixVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>7</TD>
 * <TD>
 * <CODE>MAGEIA</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isMageiaVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>8</TD>
 * <TD>
 * <CODE>MANDRIVA</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isMandrivaVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>9</TD>
 * <TD>
 * <CODE>MINT</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isMintVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>10</TD>
 * <TD>
 * <CODE>ORACLE</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isOracleVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>11</TD>
 * <TD>
 * <CODE>RED_HAT</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isRedHatVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>12</TD>
 * <TD>
 * <CODE>SCIENTIFIC</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isScientificVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>13</TD>
 * <TD>
 * <CODE>SLACKWARE</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isSlackwareVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>14</TD>
 * <TD>
 * <CODE>SUSE</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isSuSEVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>15</TD>
 * <TD>
 * <CODE>UBUNTU</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isUbuntuVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>16</TD>
 * <TD>
 * <CODE>UNITED_LINUX</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isUnitedLinuxVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>17</TD>
 * <TD>
 * <CODE>YELLOW_DOG</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>{@link LinuxDistributionHelper#isYellowDogVariant()} is true</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>18</TD>
 * <TD>
 * <CODE>UNLISTED</CODE>
 * </TD>
 * <TD>
 * <UL>
 * <LI>none of the known distributions is detected on the host</LI>
 * </UL>
 * </TD>
 * </TR>
 * <TR>
 * <TD>19</TD>
 * <TD>Other supplied string</TD>
 * <TD>
 * <UL>
 * <LI>the name of an <CODE>/etc/*-release</CODE> or
 * <CODE>/etc/*_release</CODE> file, without the suffix (e.g. xyz), is the same
 * as the supplied string</LI>
 * <LI>that name (e.g. xyz-1.0) contains a match of the supplied regular
 * expression (e.g. xyz)</LI>
 * </UL>
 * </TD>
 * </TR>
 * </TABLE>
 * </P>
 */
public final class LinuxDistributionInstallationCondition extends
   InstallationConditionDelegate
{
   // 
   // Members
   // 

   /** The "ARCH" distribution. */
   public static final String ARCH = "ARCH"; //$NON-NLS-1$

   /** The "CENTOS" distribution. */
   public static final String CENTOS = "CENTOS"; //$NON-NLS-1$

   /** The "DEBIAN" distribution. */
   public static final String DEBIAN = "DEBIAN"; //$NON-NLS-1$

   /** The "FEDORA" distribution. */
   public static final String FEDORA = "FEDORA"; //$NON-NLS-1$

   /** The "GENTOO" distribution. */
   public static final String GENTOO = "GENTOO"; //$NON-NLS-1$

   /** The "KNOPPIX" distribution. */
   public static final String KNOPPIX = "KNOPPIX"; //$NON-NLS-1$

   /** The "MAGEIA" distribution. */
   public static final String MAGEIA = "MAGEIA"; //$NON-NLS-1$

   /** The "MANDRIVA" distribution. */
   public static final String MANDRIVA = "MANDRIVA"; //$NON-NLS-1$

   /** The "MINT" distribution. */
   public static final String MINT = "MINT"; //$NON-NLS-1$

   /** The "ORACLE" distribution. */
   public static final String ORACLE = "ORACLE"; //$NON-NLS-1$

   /** The "RED_HAT" distribution. */
   public static final String RED_HAT = "RED_HAT"; //$NON-NLS-1$

   /** The "SCIENTIFIC" distribution. */
   public static final String SCIENTIFIC = "SCIENTIFIC"; //$NON-NLS-1$

   /** The "SLACKWARE" distribution. */
   public static final String SLACKWARE = "SLACKWARE"; //$NON-NLS-1$

   /** The "SUSE" distribution. */
   public static final String SUSE = "SUSE"; //$NON-NLS-1$

   /** The "UBUNTU" distribution. */
   public static final String UBUNTU = "UBUNTU"; //$NON-NLS-1$

   /** The "UNITED_LINUX" distribution. */
   public static final String UNITED_LINUX = "UNITED_LINUX"; //$NON-NLS-1$

   /** The "YELLOW_DOG" distribution. */
   public static final String YELLOW_DOG = "YELLOW_DOG"; //$NON-NLS-1$

   /** The "UNLISTED" distribution. */
   public static final String UNLISTED = "UNLISTED"; //$NON-NLS-1$

   /** The known distributions. */
   public static final String[] DISTRIBUTIONS =
   { ARCH, CENTOS, DEBIAN, FEDORA, GENTOO, KNOPPIX, MAGEIA, MANDRIVA, MINT,
      ORACLE, RED_HAT, SCIENTIFIC, SLACKWARE, SUSE, UBUNTU, UNITED_LINUX,
      YELLOW_DOG };

   /** The distribution parameter name. */
   private static final String PARAMETER_NAME_DISTRIBUTION = "distribution";

   /** The distribution. */
   private String distribution_;

   // 
   // Methods
   // 

   /**
    * {@inheritDoc}
    * 
    * Overridden to ensure that this installation condition is properly
    * parameterized with exactly one condition parameter named
    * <code>distribution</code> with an arbitrary value and that there is no
    * other condition parameter. All conditions parameters are requirements for
    * validation purposes.
    * 
    * @see {@link InstallationCondition#validate()}.
    */
   @Override
   public LocalizationList validate()
   {
      // Create a list to hold any validation result.
      LocalizationList result = new LocalizationList();

      // Create a list of unknown parameters.
      List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();

      // Retrieve the parameter values for the parameterized condition.
      List<ConditionParameter> parameters = getParameters();

      // Consume the retrieved parameter values.
      Iterator<ConditionParameter> iter = parameters.iterator();
      // The parameter name is matched case-sensitively, and a repeated "distribution" keeps its
      // last value.
      while (iter.hasNext())
      {
         // Obtain the current parameter name and value.
         ConditionParameter currentParameter = iter.next();
         // A null parameter name would throw here, because equals is called on the name.
         String currentParameterName = currentParameter.getName();
         // The value is stored as given; its case matters later, because the known identifiers are
         // compared exactly.
         String currentParameterValue = currentParameter.getValue();

         // Determine if this parameter is known.
         if (currentParameterName.equals(PARAMETER_NAME_DISTRIBUTION))
         {
            // Store the distribution.
            distribution_ = currentParameterValue;
         }
         else
         {
            // Remember the unknown parameter.
            unknownParameters.add(currentParameter);
         }
      }

      // Notify the user of a missing distribution.
      if (distribution_ == null)
      {
         // This is the only required parameter; any other name is reported as unknown.
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_DISTRIBUTION));
      }

      // Notify the user of any unknown parameters.
      if (unknownParameters.size() > 0)
      {
         // Provide a message for each unknown parameter.
         iter = unknownParameters.iterator();
         // Each unknown parameter is reported in the order it was supplied.
         while (iter.hasNext())
         {
            // Retrieve the current parameter.
            ConditionParameter currentUnknownParameter = iter.next();

            // Provide a message.
            result.addLocalizationMessage(validateConditionParameterUnknown(currentUnknownParameter.getName()));
         }
      }

      // Return the validation result.
      return result;
   }

   /**
    * {@inheritDoc}
    * 
    * This method returns <code>true</code> if and only if the specified
    * distribution identifier matches the host distribution. Known
    * distributions are checked through {@link LinuxDistributionHelper}; any
    * other identifier is compared to the names of the release files in
    * <code>/etc</code>.
    * 
    * @return <code>true</code> if the specified distribution identifier matches
    *         the host distribution; <code>false</code> otherwise.
    * 
    * @see {@link InstallationCondition#conditionsMet()}.
    */
   @Override
   public boolean conditionsMet()
   {
      // Make sure that a result exists.
      boolean result = false;

      // Substitute any tokens with system properties (or nothing at all).
      String distribution = resolveTokens(distribution_);

      // Only proceed if distribution is defined.
      if (distribution != null)
      {
         // Determine if the operation conditions are met.
         result = checkDistribution(distribution.trim());
      }

      // Return the condition status.
      return result;
   }

   /**
    * Determines if the provided distribution identifier matches the host
    * distribution.
    * 
    * @param distribution
    *           The distribution.
    * @return <code>true</code> if the provided distribution identifier matches
    *         the host distribution; <code>false</code> otherwise.
    */
   private boolean checkDistribution(String distribution)
   {
      // Initialize the result.
      boolean result = false;

      // If the given distribution is recognized return the Linux helper
      // result; otherwise, attempt to handle the distribution dynamically.
      if (distribution.equals(ARCH))
      {
         // Ensure the ArchLinux identifier is present.
         result = LinuxDistributionHelper.isArchVariant();
      }
      else if (distribution.equals(CENTOS))
      {
         // Ensure the CentOS identifier is present.
         result = LinuxDistributionHelper.isCentOSVariant();
      }
      else if (distribution.equals(DEBIAN))
      {
         // Ensure the Debian identifier is present.
         result = LinuxDistributionHelper.isDebianVariant();
      }
      else if (distribution.equals(FEDORA))
      {
         // Ensure the Fedora identifier is present.
         result = LinuxDistributionHelper.isFedoraVariant();
      }
      else if (distribution.equals(GENTOO))
      {
         // Ensure the Gentoo identifier is present.
         result = LinuxDistributionHelper.isGentooVariant();
      }
      else if (distribution.equals(KNOPPIX))
      {
         // Ensure the Knoppix identifier is present.
         result = LinuxDistributionHelper.isKnoppixVariant();
      }
      else if (distribution.equals(MAGEIA))
      {
         // Ensure the Mageia identifier is present.
         result = LinuxDistributionHelper.isMageiaVariant();
      }
      else if (distribution.equals(MANDRIVA))
      {
         // Ensure the Mandriva identifier is present.
         result = LinuxDistributionHelper.isMandrivaVariant();
      }
      else if (distribution.equals(MINT))
      {
         // Ensure the Mint identifier is present.
         result = LinuxDistributionHelper.isMintVariant();
      }
      else if (distribution.equals(ORACLE))
      {
         // Ensure the Oracle identifier is present.
         result = LinuxDistributionHelper.isOracleVariant();
      }
      else if (distribution.equals(RED_HAT))
      {
         // Ensure the Red Hat identifier is present.
         result = LinuxDistributionHelper.isRedHatVariant();
      }
      else if (distribution.equals(SCIENTIFIC))
      {
         // Ensure the Scientific identifier is present.
         result = LinuxDistributionHelper.isScientificVariant();
      }
      else if (distribution.equals(SLACKWARE))
      {
         // Ensure the Slackware identifier is present.
         result = LinuxDistributionHelper.isSlackwareVariant();
      }
      else if (distribution.equals(SUSE))
      {
         // Ensure the SuSE identifier is present.
         result = LinuxDistributionHelper.isSuSEVariant();
      }
      else if (distribution.equals(UBUNTU))
      {
         // Ensure the Ubuntu identifier is present.
         result = LinuxDistributionHelper.isUbuntuVariant();
      }
      else if (distribution.equals(UNITED_LINUX))
      {
         // Ensure the United Linux identifier is present.
         result = LinuxDistributionHelper.isUnitedLinuxVariant();
      }
      else if (distribution.equals(YELLOW_DOG))
      {
         // Ensure the Yellow Dog Linux identifier is present.
         result = LinuxDistributionHelper.isYellowDogVariant();
      }
      else if (distribution.equals(UNLISTED))
      {
         // Handle the distribution unlisted.
         result = checkUnlisted(distribution);
      }
      else
      {
         // Attempt to access the etc directory.
         File directory = new File("/etc"); //$NON-NLS-1$

         // Proceed if the directory exist.
         if (directory.exists() == true)
         {
            // Retrieve the files within the directory.
            File[] files = directory.listFiles();

            // Iterate through each file trying to determine the distribution.
            for (int i = 0; ((i < files.length) && (result == false)); i++)
            {
               // Retrieve the next file.
               String name = files[i].getName();

               // Determine if the file ends with -release.
               if (name.endsWith("-release")) //$NON-NLS-1$
               {
                  // Isolate the distribution and compare it to the
                  // supplied value.
                  name = name.substring(0, name.lastIndexOf('-'));

                  // Compare distribution to name.
                  if (name.equals(distribution))
                  {
                     // Set the result to true.
                     result = true;
                  }
                  else
                  {
                     // Create a pattern using distribution.
                     Pattern pattern = Pattern.compile(distribution);

                     // Create a matcher using the name and evaluate.
                     Matcher matcher = pattern.matcher(name);
                     // find() succeeds on any substring match, so "red" matches "redhat". A value
                     // that is not a valid regular expression makes Pattern.compile throw
                     // PatternSyntaxException, which this method does not catch.
                     if (matcher.find() == true)
                     {
                        // Set the result to true.
                        result = true;
                     }
                  }
               }
               else if (name.endsWith("_release")) //$NON-NLS-1$
               {
                  // Isolate the distribution name and compare it to the
                  // supplied value.
                  name = name.substring(0, name.lastIndexOf('_'));

                  // Compare distribution to name.
                  if (name.equals(distribution))
                  {
                     // Set the result to true.
                     result = true;
                  }
                  else
                  {
                     // Create a pattern using distribution.
                     Pattern pattern = Pattern.compile(distribution);

                     // Create a matcher using the name and evaluate.
                     Matcher matcher = pattern.matcher(name);
                     // Names ending in "_release" are handled the same way as "-release". For
                     // example, "lsb_release" is reduced to "lsb" before the exact check and the
                     // regex check.
                     if (matcher.find() == true)
                     {
                        // Set the result to true.
                        result = true;
                     }
                  }
               }
            }
         }
      }

      // Return the determined result.
      return result;
   }

   /**
    * Determines if the host distribution is unlisted, that is, none of the
    * known distributions is detected.
    * 
    * @param distribution
    *           The distribution.
    * @return <code>true</code> if the host distribution is unlisted;
    *         <code>false</code> otherwise.
    */
   private boolean checkUnlisted(String distribution)
   {
      // Make sure that the result exists.
      boolean result = true;

      // Determine if the distribution is unlisted.
      if (distribution.equals(UNLISTED))
      {
         // Determine if any known distribution exists on the system.
         for (int i = 0; ((result == true) && (i < DISTRIBUTIONS.length)); i++)
         {
            // Evaluate the distribution.
            if (checkDistribution(DISTRIBUTIONS[i]) == true)
            {
               // Set the result to false
               result = false;
            }
         }
      }

      // Return the determined result.
      return result;
   }
}
