package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Holds information about this machine's network configuration parameters.
 */
public class NetworkInformation
implements PublicallyCloneable<NetworkInformation>
{
   /**
    * Gets the domain name for this machine.
    * 
    * @return
    *    The domain name.
    */
   public String getDomainName()
   {
      return domainName_;
   }
   
   
   /**
    * Sets the domain name for this machine.
    * 
    * @param domainName_
    *    The domain name.
    */
   public void setDomainName(String domainName_)
   {
      this.domainName_ = domainName_;
   }
   
   
   /**
    * Gets the server name for this machine.
    * 
    * @return
    *    The server name.
    */
   public String getServerName()
   {
      return serverName_;
   }
   
   
   /**
    * Sets the server name for this machine.
    * 
    * @param serverName_
    *    The server name.
    */
   public void setServerName(String serverName_)
   {
      this.serverName_ = serverName_;
   }
   
   
   @Override
   public NetworkInformation clone()
   {
      // nullableClone is used so that null names clone without error.
      String domainName = CloneHelper.nullableClone(getDomainName());
      String serverName = CloneHelper.nullableClone(getServerName());
      
      NetworkInformation result = new NetworkInformation();
      result.setDomainName(domainName);
      result.setServerName(serverName);
      
      return result;
   }
   
   
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      // Null-safe comparison: two null domain names compare equal.
      if ( ( obj != null )
         && ( obj instanceof NetworkInformation ) )
      {
         NetworkInformation inst = (NetworkInformation)obj;
         
         String  domainName = this.getDomainName();
         String  otherDomainName = inst.getDomainName();
         String  serverName = this.getServerName();
         String  otherServerName = inst.getServerName();
         
         if ( EqualsHelper.nullableEquals(domainName, otherDomainName)
            && EqualsHelper.nullableEquals(serverName, otherServerName) )
         {
            result = true;
         }
      }
      
      return result;
   }
   
   
   @Override
   public int hashCode()
   {
      // Hash is derived from toString, which includes every field compared by equals, so equal
      // objects hash alike.
      return this.toString().hashCode();
   }
   
   
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",domainName=" + this.getDomainName());
      result.append(",serverName=" + this.getServerName());
      result.append("]");
      
      return result.toString();
   }
   
   
   //
   // Member Variables
   //
   private String  domainName_;
   private String  serverName_;
}
