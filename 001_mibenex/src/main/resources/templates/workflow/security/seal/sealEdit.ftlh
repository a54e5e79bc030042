<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>印章编辑</title></head>
<body>
<h3>印章编辑</h3>
<p>当前用户：${currentUser.realName!}</p>
<div>${sealPhotoPathImage?no_esc}</div>
</body>
</html>
