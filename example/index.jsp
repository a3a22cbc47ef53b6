<%@ taglib uri="http://www.ibm.com/struts/tags-script" prefix="ibm" %>
<html>
<head>
<ibm:script page="/js/app.js" type="text/javascript"/>
<ibm:script src="https://code.jquery.com/jquery-1.12.4.min.js" type="text/javascript"/>
<ibm:script language="JavaScript" type="text/javascript">
  document.title = "ScriptTag example";
</ibm:script>
</head>
<body>Three script elements rendered by the script tag: view the page source.</body>
</html>
