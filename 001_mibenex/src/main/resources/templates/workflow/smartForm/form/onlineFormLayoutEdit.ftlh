<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单布局设计</title></head>
<body>
<h3>表单布局设计</h3>
<p>当前用户：${currentUser.realName!}（${currentUser.account!}）</p>
<div id="layout"></div>
</body>
</html>
