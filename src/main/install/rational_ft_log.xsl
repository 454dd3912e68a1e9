<?xml version="1.0" encoding="UTF-8"?>
<!-- The XML log (rational_ft_log.xml) as an HTML page: one row an event, in log order, with its
     time, type, headline, result and properties. Read by FtLog -zlog and by the XML log's own
     HTML transform; the parameters are those the two set (the rftLog bundle of
     Log_Assistive_Files/nl gives the texts). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="dojoJSLocation"/>
  <xsl:param name="logAssistiveLocation"/>
  <xsl:param name="logTitle" select="'Test log'"/>
  <xsl:param name="timeHeader" select="'Time'"/>
  <xsl:param name="typeHeader" select="'Event'"/>
  <xsl:param name="headlineHeader" select="'Headline'"/>
  <xsl:param name="resultHeader" select="'Result'"/>
  <xsl:param name="propertiesHeader" select="'Properties'"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
        <title><xsl:value-of select="$logTitle"/></title>
        <xsl:if test="$logAssistiveLocation != ''">
          <link rel="stylesheet" type="text/css" href="{$logAssistiveLocation}/rational_ft_log.css"/>
        </xsl:if>
        <xsl:if test="$dojoJSLocation != ''">
          <script type="text/javascript" src="{$dojoJSLocation}"></script>
        </xsl:if>
      </head>
      <body>
        <h1><xsl:value-of select="$logTitle"/></h1>
        <table border="1" cellspacing="0" cellpadding="3">
          <tr>
            <th><xsl:value-of select="$timeHeader"/></th>
            <th><xsl:value-of select="$typeHeader"/></th>
            <th><xsl:value-of select="$headlineHeader"/></th>
            <th><xsl:value-of select="$resultHeader"/></th>
            <th><xsl:value-of select="$propertiesHeader"/></th>
          </tr>
          <xsl:apply-templates select="//Event[@Type]"/>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="Event">
    <tr class="{@Result}">
      <td><xsl:value-of select="@Timestamp"/></td>
      <td><xsl:value-of select="@Type"/></td>
      <td><xsl:value-of select="@Headline"/></td>
      <td><xsl:value-of select="@Result"/></td>
      <td>
        <xsl:for-each select="Property/@*">
          <xsl:value-of select="name()"/> = <xsl:value-of select="."/><br/>
        </xsl:for-each>
      </td>
    </tr>
  </xsl:template>
</xsl:stylesheet>
