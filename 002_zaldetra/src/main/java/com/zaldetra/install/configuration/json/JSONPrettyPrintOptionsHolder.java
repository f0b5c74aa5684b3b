/*
 * Exposes the JSONPrettyPrintOptions held by an implementing class.
 */
package com.zaldetra.install.configuration.json;

interface JSONPrettyPrintOptionsHolder {

    JSONPrettyPrintOptions getJSONPrettyPrintOptions();

}
